/*
 * Groups the data classes for each kind of search hit: a matched message, a chat, a task and a
 * payment, each bundled with its related people.
 */
package com.mivefen.app.module.search

import com.mivefen.app.bean.Chat
import com.mivefen.app.bean.ContactUser
import com.mivefen.app.bean.Member
import com.mivefen.app.bean.Message
import com.mivefen.app.bean.Pay
import com.mivefen.app.bean.Task

sealed class SearchContent{
    /**
     * A message hit also carries its chat and members; clicking one asks the presenter to open the
     * chat.
     */
    data class ChatContent(
        val message: Message,
        val chat: Chat,
        val members: List<Member>
    )

    data class ChatGroup(
        val chat: Chat,
        val members: List<Member>?
    )

    data class TaskContent(
        val task: Task,
        val creator:ContactUser?
    )

    data class PayContent(
        val pay: Pay,
        val creator:ContactUser?
    )
}
