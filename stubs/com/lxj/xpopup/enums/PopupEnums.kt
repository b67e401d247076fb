// Stand-in for XPopup (com.lxj.xpopup), not served by any registry: the position and animation options.
package com.lxj.xpopup.enums

enum class PopupPosition { Bottom }

enum class PopupAnimation { ScaleAlphaFromCenter }
