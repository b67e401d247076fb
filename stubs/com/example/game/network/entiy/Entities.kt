// Stand-in for the maker's network library (com.example.game.network), not served by any registry: the answer models.
package com.example.game.network.entiy

import com.google.gson.JsonElement
import java.lang.reflect.Type

/** Every answer of the game's server: {code, message, data}. */
class CommonEntity(val code: Int, val message: String?, val data: JsonElement?)

/** The type an answer's data is parsed to. */
class ModulesClazz<T>(val type: Type) {
    constructor(clazz: Class<T>) : this(clazz as Type)
}
