package com.obvizo.v2.core.html.utils

/**
 * What a page loaded in a plugin web view may do through its JS bridge: with [allMethodsAccess]
 * every gb.* method answers it, otherwise only the ones the web view opens to any page.
 */
class PluginParams {

    var allMethodsAccess: Boolean = false
}
