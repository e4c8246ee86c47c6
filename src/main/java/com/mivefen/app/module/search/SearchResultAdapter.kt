/*
 * Shows a mixed list of search results (contacts, section headers and footers, pay items, chat
 * groups, chat messages and tasks) in a RecyclerView. setData replaces the list and the current
 * keyword, then getItemViewType maps each item's runtime class to an int type. onCreateViewHolder
 * turns that type into a layout and holder, and onBindViewHolder casts the item to the class that
 * holder expects. Every bind stores the adapter position in itemView.tag. onClick reads the tag
 * back and forwards it to OnItemClickListener. The keyword's content is passed to most holders so
 * that highlightKeyword can mark it in their text.
 */
package com.mivefen.app.module.search

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivefen.app.R
import com.mivefen.app.bean.ContactUser
import com.mivefen.app.module.login.AccountManager
import com.mivefen.app.util.TimeUtils
import com.mivefen.app.widget.AvatarView

class SearchResultAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    /**
     * lateinit: if a clickable row is tapped before setListener has run, onClick throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onItemClickListener: OnItemClickListener

    /**
     * Holds unrelated item classes, so getItemViewType tells them apart by class. setData copies
     * entries in, so later changes to the caller's list do not reach the adapter.
     */
    private var items: MutableList<Any?> = ArrayList()
    /**
     * Empty-content keyword used until the first setData call.
     */
    private var keyword: SearchKeyword = SearchKeyword(TYPE.ALL, "")

    /**
     * Replaces the whole list rather than appending. notifyDataSetChanged rebinds every row, so
     * every tag is refreshed to its new position.
     */
    fun setData(keyword: SearchKeyword, list: List<Any>) {
        // Logs the full list on every call.
        Log.d(TAG, "setData() called with: keyword = $keyword, list = $list")
        this.keyword = keyword
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    // View types: 0 header, 1 footer, 2 contact, 3 pay, 4 chat group, 5 chat content, 6 task
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates with the parent's context, while the holders are given the adapter's context
        // for strings and colors.
        val from = LayoutInflater.from(parent.context)
        when (viewType) {
            2 -> {
                val view = from.inflate(R.layout.item_contact, parent, false)
                // The adapter is the click listener for contact, footer, pay, task, chat group and
                // chat content rows. Header rows and default rows get no listener.
                view.setOnClickListener(this)
                return ContactViewHolder(context, view)
            }
            0 -> {
                val headerView = from.inflate(R.layout.item_search_section_header, parent, false)
                return HeadViewHolder(context, headerView)
            }
            1 -> {
                val footerView = from.inflate(R.layout.item_search_section_footer, parent, false)
                footerView.setOnClickListener(this)
                return FootViewHolder(context, footerView)
            }
            3 -> {
                // Pay and task rows share one layout and differ only in holder. They are still
                // separate view types, so recycled views never cross between them.
                val payView = from.inflate(R.layout.item_group_task_search, parent, false)
                payView.setOnClickListener(this)
                return PayViewHolder(context, payView)
            }
            6 -> {
                val taskView = from.inflate(R.layout.item_group_task_search, parent, false)
                taskView.setOnClickListener(this)
                return TaskViewHolder(context, taskView)
            }
            4 -> {
                // Chat group and chat content share a layout. ChatGroupViewHolder hides
                // latestTime, and ChatContentViewHolder never resets that visibility. Pooling by
                // view type keeps a hidden-time view from being reused as a chat content row.
                val chatGroupView = from.inflate(R.layout.group_message_search_item_layout, parent, false)
                chatGroupView.setOnClickListener(this)
                return ChatGroupViewHolder(context, chatGroupView)
            }
            5 -> {
                val chatContentView = from.inflate(R.layout.group_message_search_item_layout, parent, false)
                chatContentView.setOnClickListener(this)
                return ChatContentViewHolder(context, chatContentView)
            }
            else -> {
                val defaultView = from.inflate(R.layout.item_empty, parent, false)
                return EmptyViewHolder(context, defaultView)
            }
        }

    }

    /**
     * The first matching class wins. Any other item, including null, returns 0, the same type used
     * for SearchListItem.Head.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        if (item is ContactUser) {
            return 2
        }

        if (item is SearchListItem.Foot) {
            return 1
        }

        if (item is SearchListItem.Head) {
            return 0
        }

        if (item is SearchContent.PayContent) {
            return 3
        }
        if (item is SearchContent.ChatGroup) {
            return 4
        }
        if (item is SearchContent.TaskContent) {
            return 6
        }

        if (item is SearchContent.ChatContent) {
            return 5
        }
        return 0
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Each cast assumes getItemViewType and onCreateViewHolder agree. For example, type 2 builds a
     * ContactViewHolder, so the item at that position must be a ContactUser. Headers, footers and
     * default rows get no keyword.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bindItem = items[position]
        if (holder is ContactViewHolder) {
            holder.bind(keyword.content, bindItem as ContactUser, position)
        } else if (holder is HeadViewHolder) {
            holder.bind(bindItem as SearchListItem.Head, position)
        } else if (holder is FootViewHolder) {
            holder.bind(bindItem as SearchListItem.Foot, position)
        } else if (holder is ChatGroupViewHolder) {
            holder.bind(keyword.content, bindItem as SearchContent.ChatGroup, position)
        } else if (holder is ChatContentViewHolder) {
            holder.bind(keyword.content, bindItem as SearchContent.ChatContent, position)
        } else if (holder is TaskViewHolder) {
            holder.bind(keyword.content, bindItem as SearchContent.TaskContent, position)
        } else if (holder is PayViewHolder) {
            holder.bind(keyword.content, bindItem as SearchContent.PayContent, position)
        } else if (holder is EmptyViewHolder) {
            holder.bindPosition(position)
        }
    }

    /**
     * Gives the listener the position stored in the tag at bind time, not a value looked up at
     * click time.
     */
    override fun onClick(v: View) {
        onItemClickListener.onItemClick(v, v.tag as Int)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    class ContactViewHolder internal constructor(private val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(keyword: String, contactUser: ContactUser, position: Int) {
            Log.d(TAG, "bindView() called with: keyword = $keyword, contactUser = $contactUser, position = $position")
            // TextUtils.isEmpty treats both null and "" as empty. So noteName "" with name "Ann"
            // shows "Ann", and noteName "Boss" shows "Boss".
            val name = if (TextUtils.isEmpty(contactUser.noteName)) contactUser.name else contactUser.noteName
            val highlightedName = highlightKeyword(context.resources.getColor(R.color.text_color_blue_1), name, keyword)
            itemView.findViewById<TextView>(R.id.itemName).text = highlightedName
            // Both visibilities are set on every bind so that a recycled contact view does not
            // keep the state from an earlier use.
            itemView.findViewById<TextView>(R.id.item_head_letter_index).visibility = View.GONE
            itemView.findViewById<View>(R.id.item_bottom).visibility = View.VISIBLE
            itemView.tag = position

            // Shown only when userType is exactly "entity". TextUtils.equals returns false for a
            // null userType instead of throwing.
            itemView.findViewById<TextView>(R.id.contactTag).visibility = if (TextUtils.equals("entity", contactUser.userType)) View.VISIBLE else View.GONE

            // The avatar fallback uses name even when noteName was chosen for display. updatedAt
            // is passed along with the URL.
            itemView.findViewById<AvatarView>(R.id.itemHeaderNameIcon).setAvatarUrlWithTimestamp("user", contactUser.avatar, contactUser.name, contactUser.updatedAt, R.drawable.invite_icon_avatar)
        }
    }

    class HeadViewHolder internal constructor(private val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal fun bind(head: SearchListItem.Head, position: Int) {
            // head.title is a string resource id, not text.
            val title = context.getString(head.title)
            itemView.findViewById<TextView>(R.id.header_section).text = title
            itemView.tag = position
        }
    }

    /**
     * Footer rows are clickable, and their tag gives the listener the footer's position.
     */
    class FootViewHolder internal constructor(private val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal fun bind(foot: SearchListItem.Foot, position: Int) {
            val title = context.getString(foot.title)
            itemView.tag = position
            itemView.findViewById<TextView>(R.id.search_footer_tv).text = title
        }
    }

    class ChatGroupViewHolder internal constructor(private val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Unlike contact rows, the group name is highlighted but the avatar gets no timestamp.
         */
        internal fun bind(keyword: String, wrapper: SearchContent.ChatGroup, position: Int) {
            val chat = wrapper.chat
            val members = wrapper.members
            val name = highlightKeyword(context.resources.getColor(R.color.text_color_blue_1), chat.name, keyword)

            // Builds a list of the members whose names contain the keyword, joined with "、".
            val stringBuilder = StringBuilder()
            if (members != null) {
                for (i in members.indices) {
                    val member = members[i]
                    if (member.name != null) {
                        // String.contains is case-sensitive. With keyword "an" and members "Ann",
                        // "Dan" and "Bob", only "Dan" matches. An empty keyword matches every
                        // non-null name.
                        if (member.name.contains(keyword)) {
                            if (stringBuilder.isNotEmpty()) {
                                stringBuilder.append("、")
                            }
                            stringBuilder.append(member.name)
                        }
                    }
                }
                var groupContent = context.getString(R.string.include)
                // If no member matched, the include string is formatted with an empty list.
                groupContent = String.format(groupContent, stringBuilder.toString())
                val highlightedContent = highlightKeyword(context.resources.getColor(R.color.text_color_blue_1), groupContent, keyword)
                itemView.findViewById<TextView>(R.id.latestMsg).text = highlightedContent
            } else {
                // Cleared so that a recycled view does not show another group's member line.
                itemView.findViewById<TextView>(R.id.latestMsg).text = ""
            }

            itemView.findViewById<TextView>(R.id.name).text = name

            itemView.findViewById<AvatarView>(R.id.avatar).setAvatarUrl("group", chat.avatar, chat.name, R.drawable.invite_icon_avatar)
            itemView.findViewById<TextView>(R.id.latestTime).visibility = View.GONE
            itemView.tag = position

        }
    }

    class ChatContentViewHolder internal constructor(private val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal fun bind(keyword: String, wrapper: SearchContent.ChatContent, position: Int) {
            // Only the message text is highlighted. The chat name below is set plain.
            val content = highlightKeyword(context.resources.getColor(R.color.text_color_blue_1), wrapper.message.content, keyword)
            itemView.findViewById<TextView>(R.id.latestMsg).text = content
            // formatRelativeTime is computed twice, once for the log and once for the view.
            Log.d(TAG, "bindView: " + TimeUtils.formatRelativeTime(wrapper.message.createdAt))
            itemView.findViewById<TextView>(R.id.latestTime).text = TimeUtils.formatRelativeTime(wrapper.message.createdAt)

            val chat = wrapper.chat

            itemView.findViewById<TextView>(R.id.name).text = chat.name

            // The avatar kind comes from chat.type here, while chat group rows always pass
            // "group".
            itemView.findViewById<AvatarView>(R.id.avatar).setAvatarUrlWithTimestamp(chat.type, chat.avatar, chat.name, chat.updateAt, R.drawable.invite_icon_avatar)

            itemView.tag = position
        }
    }

    class PayViewHolder internal constructor(private val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The parameter content is the search keyword, not item content.
         */
        internal fun bind(content: String, wrapper: SearchContent.PayContent, position: Int) {
            val pay = wrapper.pay
            val creator = wrapper.creator
            itemView.findViewById<TextView>(R.id.name).text = pay.title
            var name = ""
            // With no creator, the name is filled only when the current account created the pay.
            // Otherwise name stays "" and the string is formatted with an empty name.
            if (creator == null) {
                val mine = AccountManager.getMine()
                if (TextUtils.equals(mine.uid, pay.creator)) {
                    name = mine.name
                }
            } else {
                // Only null is checked here, so an empty noteName is shown as "" rather than
                // falling back to name as contact rows do.
                name = if (creator.noteName != null) creator.noteName else creator.name
            }
            // The resolved name is substituted into R.string.some_one_create, then highlighted there.
            var groupContent = context.getString(R.string.some_one_create)
            groupContent = String.format(groupContent, name)
            itemView.findViewById<TextView>(R.id.latestMsg).text = highlightKeyword(context.resources.getColor(R.color.text_color_blue_1), groupContent, content)
            itemView.findViewById<TextView>(R.id.latestTime).text = TimeUtils.formatRelativeTime(pay.createdAt)
            // Uses a fixed pay icon instead of a person's avatar.
            itemView.findViewById<AvatarView>(R.id.avatar_view).setAvatar(R.drawable.message_icon_pay1)
            itemView.tag = position
        }
    }

    class TaskViewHolder internal constructor(private val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Follows the same creator-name rules as PayViewHolder, with task fields and the task
         * icon.
         */
        internal fun bind(content: String, wrapper: SearchContent.TaskContent, position: Int) {
            val task = wrapper.task
            val creator = wrapper.creator
            itemView.findViewById<TextView>(R.id.name).text = task.title

            Log.d(TAG, "bindView: task = $task")

            var name = ""
            // A null creator falls back to the current account only when its uid equals
            // task.creator.
            if (creator == null) {
                val mine = AccountManager.getMine()
                if (TextUtils.equals(mine.uid, task.creator)) {
                    name = mine.name
                }
            } else {
                name = if (creator.noteName != null) creator.noteName else creator.name
            }

            var groupContent = context.getString(R.string.some_one_create)
            groupContent = String.format(groupContent, name)
            itemView.findViewById<TextView>(R.id.latestMsg).text = highlightKeyword(context.resources.getColor(R.color.text_color_blue_1), groupContent, content)
            itemView.findViewById<TextView>(R.id.latestTime).text = TimeUtils.formatRelativeTime(task.createdAt)
            itemView.findViewById<AvatarView>(R.id.avatar_view).setAvatar(R.drawable.message_icon_task1)
            itemView.tag = position
        }
    }

    class EmptyViewHolder internal constructor(private val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Sets only the tag, so onClick could still read a position if a listener were ever
         * attached.
         */
        internal fun bindPosition(position: Int) {
            itemView.tag = position
        }
    }

    companion object {
        /**
         * Shared through the companion by the adapter and its nested holders for their log calls.
         */
        private const val TAG = "SearchResultAdapter"
    }

}
