package cn.seldenia.legend.htool.views.abs_view_panel

import android.content.Context
import android.widget.FrameLayout

/**
 * The root view of an [AbsViewPanel]; it keeps its panel so the panel below can be found again.
 */
class ViewPanelView(context: Context) : FrameLayout(context) {
    internal var panel: AbsViewPanel? = null
}
