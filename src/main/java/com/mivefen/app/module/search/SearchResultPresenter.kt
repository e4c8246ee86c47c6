/*
 * Runs keyword searches over the local database for contacts, chats, text messages, pays and
 * tasks, and passes the results to the fragment view. search() cancels the previous search job,
 * launches a new one in the presenter scope, picks the category search by TYPE and hands one flat
 * list to view.notifySearchResult. For TYPE.ALL the list mixes SearchListItem.Head markers, up to
 * three items per category and a SearchListItem.Foot entry when a category has more hits. Each
 * category search runs on Dispatchers.IO and catches its own exceptions, returning whatever it had
 * collected. openChatGroup looks up a message's chat and asks the view to open it at that message.
 */
package com.mivefen.app.module.search

import android.util.Log
import com.mivefen.app.R
import com.mivefen.app.bean.ContactUser
import com.mivefen.app.bean.Message
import com.mivefen.app.db.AppDatabase
import com.mivefen.app.module.base.BasePresenter2
import com.mivefen.app.module.search.SearchContent.ChatContent
import com.mivefen.app.module.search.SearchContent.ChatGroup
import com.mivefen.app.module.search.SearchContent.PayContent
import com.mivefen.app.module.search.SearchContent.TaskContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchResultPresenter: BasePresenter2<SearchResultFragment>(){
    /**
     * Holds the running search so the next search() call can cancel it before starting its own.
     */
    private var searchJob: Job? = null
    /**
     * Categories are appended in a fixed order: contacts, group chats, chat content, pays, then
     * tasks.
     */
    private suspend fun searchAll(keyword: String) =
        withContext(Dispatchers.IO){
            //搜索结果包括 联系人、群聊、消息等
            val result = mutableListOf<Any>()
            val contacts =  try {
                searchContact(keyword).also { Log.d("SearchResultPresenter", "searchAll: contact $it") }
            }catch (e:Exception){
                mutableListOf<ContactUser>()
            }

            addResultGroup(contacts.toMutableList(),result,R.string.friend,R.string.more_friend,TYPE.CONTACT)

            val groups = searchChatGroup(keyword)
            Log.d("SearchResultPresenter", "searchAll: group $groups")
            addResultGroup(groups.toMutableList(),result,R.string.group_chat,R.string.more_chat,TYPE.GROUP_CHAT)

            val contents = searchChatContent(keyword)
            Log.d("SearchResultPresenter", "searchAll: content $contents")
            addResultGroup(contents.toMutableList(),result,R.string.chat_content,R.string.more_chat_content,TYPE.GROUP_CHAT_CONTENT)

            val pays = searchPay(keyword)
            Log.d("SearchResultPresenter", "searchAll: pay $pays")
            addResultGroup(pays.toMutableList(),result,R.string.pay,R.string.more_pay,TYPE.PAY)

            val tasks = searchTask(keyword)
            Log.d("SearchResultPresenter", "searchAll: task $tasks")
            addResultGroup(tasks.toMutableList(),result,R.string.task_detail,R.string.more_task_detail,TYPE.MISSION)

            Log.d("SearchResultPresenter", "searchAll: $result")
            return@withContext result
        }

    //添加一组搜索内容 添加分组标题和查看更多入口
    private fun addResultGroup(list: List<Any>, dest: MutableList<Any>, head:Int, more:Int, type: TYPE){
        if (list.isNotEmpty()) dest.add(SearchListItem.Head(head))
        // Example: 5 contacts give Head, the first 3 contacts and a Foot, 5 entries in all; 2
        // contacts give Head plus 2; 0 contacts add nothing, not even a Head.
        if (list.size > 3){
            dest.addAll(list.subList(0,3))
            // The Foot carries the category's TYPE, the same enum that search() dispatches on.
            dest.add(SearchListItem.Foot(more,type))
        }else dest.addAll(list)
    }

    //搜索联系人 后台RUNNING
    private suspend fun searchContact(keyword: String) =
        withContext(Dispatchers.IO){
           // Name matching is left to the DAO query; any failure yields an empty list.
           try { AppDatabase.getInstance().contactUserDao.searchByName(keyword)}
           catch (e:Exception){mutableListOf<ContactUser>()}
        }


    //搜索群聊 后台RUNNING
    private suspend fun searchChatGroup(keyword: String) =
        withContext(Dispatchers.IO){
          val result = mutableListOf<ChatGroup>()
          try {
              // Loads every chat and filters in memory. A chat whose name contains the keyword
              // (case-sensitive String.contains) is added with a null member list and skips the
              // member lookup. Otherwise it is added only when at least one member matches the
              // keyword, together with those members.
              AppDatabase.getInstance().chatDao.findAll().forEach { chat ->
                  chat.run {
                      if (name.contains(keyword)) {
                          result.add(ChatGroup(chat, null))
                      } else {
                          AppDatabase.getInstance().memberDao.getMembersByGroupAndName(chatId, keyword)
                                  .let {
                                      if (it.isNotEmpty()) {
                                          Log.d(TAG, "searchChatGroup: ${it.size}")
                                          result.add(ChatGroup(chat, it))
                                      }
                                  }
                      }

                  }
              }
          }catch (e:Exception){
              // A failure ends the loop, but chats already added are still returned.
              e.printStackTrace()
          }
          result
        }

    //搜索消息 后台RUNNING
    private suspend fun searchChatContent(keyword: String)
            =withContext(Dispatchers.IO){
              val result = mutableListOf<ChatContent>()
              try {
                  // For each matching text message, the chat's members and the chat row are
                  // loaded. The message is kept only when the chat has at least one member and
                  // findChatById finds the chat.
                  AppDatabase.getInstance().messageDao.searchTextMessages(keyword).let {
                      Log.d(TAG, "searchChatContent: message size = ${it.size}")
                      it.forEach {message->
                          val member = AppDatabase.getInstance().memberDao.getMembersByGroupId(message.chatId)
                          if (member != null && member.isNotEmpty()){
                              val chat = AppDatabase.getInstance().chatDao.findChatById(message.chatId)
                              Log.d(TAG, "searchChatContent: member size = ${member.size}")
                              chat?.let { result.add(ChatContent(message,it,member))}
                          }
                      }
                  }
              }catch (e:Exception){
                  e.printStackTrace()
              }
              result
            }


    //搜索支付
    private suspend fun searchPay(keyword: String) =
        mutableListOf<PayContent>()
            .also { list->
                withContext(Dispatchers.IO){
                   // The empty catch keeps any pays added before the failure. A null result from
                   // searchPays gives an empty list. Each pay is paired with the contact found by
                   // its creator id.
                   try {
                       AppDatabase.getInstance().payDao.searchPays(keyword)?.forEach {
                           val c = AppDatabase.getInstance().contactUserDao.findById(it.creator)
                           list.add(PayContent(it,c))
                       }
                   }catch (e:Exception){}
            }}

    //搜索任务
    private suspend fun searchTask(keyword: String) =
        mutableListOf<TaskContent>()
            .also { list->
                withContext(Dispatchers.IO){
                   try {
                       // Works the same way as searchPay: a null result adds nothing, and each
                       // task is paired with the contact found by its creator id.
                       AppDatabase.getInstance().taskDao.searchTasks(keyword)?.forEach {
                           Log.d(TAG, "searchTask: ${it.creator}")
                           val c = AppDatabase.getInstance().contactUserDao.findById(it.creator)
                           list.add(TaskContent(it,c))
                       }
                   }catch (e:Exception){}
    }}

    fun search(type: TYPE, keyword: String){
        Log.d(TAG, "search() called with: type = $type, keyword = $keyword")

        searchJob?.cancel()
        // Exceptions that escape the category searches go to dbExceptionHandler instead of
        // reaching the view.
        searchJob = scope.launch(dbExceptionHandler) {
            val result = mutableListOf<Any>()
          // Single-category types return every hit, not capped at three and without Head or Foot
          // entries. Only TYPE.ALL produces the grouped layout.
          when(type){
              TYPE.CONTACT -> result.addAll(searchContact(keyword))
              TYPE.GROUP_CHAT -> result.addAll(searchChatGroup(keyword))
              TYPE.PAY -> result.addAll(searchPay(keyword))
              TYPE.MISSION -> result.addAll(searchTask(keyword))
              TYPE.GROUP_CHAT_CONTENT -> result.addAll(searchChatContent(keyword))
              TYPE.ALL -> result.addAll(searchAll(keyword))
          }
            Log.d(TAG, "search: $result")
            view.notifySearchResult(result)
        }
    }

    fun openChatGroup(message: Message) {
        // findChatById can return null, as the null check in searchChatContent shows. That value
        // is passed to openChatDetail unchanged.
        scope.launch(dbExceptionHandler) {
            val chat = getChat(message.chatId)
            view.openChatDetail(chat,message)
        }
    }

    /**
     * Runs the lookup on the IO dispatcher so callers in the presenter scope are not blocked.
     */
    suspend fun getChat(chatId: String) = withContext(Dispatchers.IO){
        AppDatabase.getInstance().chatDao.findChatById(chatId)
    }

    companion object {
        private const val TAG = "SearchResultPresenter"
    }

}
