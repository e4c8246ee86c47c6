/*
 * Header and footer rows for search result lists; footers also carry a category.
 */
package com.mivefen.app.module.search

sealed class SearchListItem {
    data class Head(val title: Int) : SearchListItem()

    data class Foot(val title: Int, val type: TYPE) : SearchListItem()
}
