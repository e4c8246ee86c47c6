package com.mivefen.app.module.search

/**
 * ALL is the default scope. The others are picked by the category buttons.
 */
enum class TYPE {
    ALL,//全部
    CONTACT,//好友
    GROUP_CHAT,//群聊
    GROUP_CHAT_CONTENT,//聊天内容
    PAY,//转账记录
    MISSION,

}
