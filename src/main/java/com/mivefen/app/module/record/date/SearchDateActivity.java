/*
 * Shows one calendar row per month of a chat so the user can pick a day, then opens the chat at
 * that day. bindUI reads the chat passed by start, wires the toolbar and builds the shared
 * DateSelectionModel with this activity as its listener. initData asks SearchDatePresenter to load
 * the months, and the presenter returns the result through showDates into the adapter. A picked
 * day comes back through onDateSelected.
 */
package com.mivefen.app.module.record.date;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.home.chat.ChatDetailActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.DateUtil;
import com.mivefen.app.widget.month.MCalendar;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchDateActivity extends VActivity implements DateSelectionModel.OnDateSelectedListener {
    @BindView(R.id.toolbar)
    Toolbar                        mToolbar;
    @BindView(R.id.result)
    RecyclerView                   mSearchResult;

    private SearchDateAdapter      adapter;
    private DateSelectionModel     dateModel;
    private String                 chatId;
    private Chat chat;

    @Override
    public int getLayoutId() {
        return R.layout.activity_date_message_activity;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // The chat must be in the intent under the key start uses; chatId is taken from it for the
        // presenter call in initData.
        chat = getIntent().getParcelableExtra("chat_key");
        chatId = chat.getChatId();
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        dateModel = new DateSelectionModel();
        // Registered as listener so a selection made in any month row reaches onDateSelected.
        dateModel.setListener(this);
        adapter = new SearchDateAdapter(this, dateModel);
        mSearchResult.setLayoutManager(new LinearLayoutManager(this));
        mSearchResult.setAdapter(adapter);
    }

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    /**
     * Loads the months for chatId; the cast holds because createPresenter returns a
     * SearchDatePresenter.
     */
    @Override
    public void initData(Bundle arguments) {
        ((SearchDatePresenter) getPresenter()).loadDates(chatId);
    }

    public void showDates(LinkedHashMap<String, List<MCalendar>> dateMap) {
        adapter.setData(dateMap);
    }

    public SearchDatePresenter newPresenter() {
        return new SearchDatePresenter();
    }

    public static void start(Activity from, Chat chat) {
        ActivityIntentBuilder.create()
                             .activity(from)
                             .putExtraParcelable("chat_key", chat)
                             .target(SearchDateActivity.class)
                             .start();
    }

    @Override
    public void onDateSelected(MCalendar calendar) {
        // Redraws all rows so the new selection shows in every month, then moves the picked day to
        // the start of that day and opens the chat detail at that time in milliseconds.
        adapter.notifyDataSetChanged();
        Calendar date = DateUtil.toCalendar(calendar);
        date = DateUtil.startOfDay(date);
        ChatDetailActivity.startAtDate(SearchDateActivity.this, chat, date.getTimeInMillis());
    }
}
