/*
 * Builds month-by-month calendar data for a chat's message history and hands it to
 * SearchDateActivity.showDates. On an io thread it reads the chat's messages from the local
 * database, turns each creation time into an MCalendar day and keeps each distinct day once. It
 * then builds an ordered map from the first kept day's month through the current month. The map is
 * delivered on the main thread.
 */
package com.mivefen.app.module.record.date;

import com.mivefen.app.bean.Message;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.util.DateUtil;
import com.mivefen.app.widget.month.MCalendar;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchDatePresenter extends BasePresenter<SearchDateActivity> {
    public void loadDates(String chatId) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<ArrayList<MCalendar>>() {
            @Override
            public void subscribe(FlowableEmitter<ArrayList<MCalendar>> emitter) throws Throwable {
                // Days are collected in message order; contains relies on MCalendar equality to
                // drop later messages on an already kept day.
                List<Message> messages = AppDatabase.getInstance().getMessageDao().getMessagesByChatId(chatId);
                ArrayList<MCalendar> dates = new ArrayList<>();
                MCalendar calendar;
                for (Message message : messages) {
                    calendar = DateUtil.toMCalendar(message.createdAt);
                    if(!dates.contains(calendar)) {
                        dates.add(calendar);
                    }
                }
                // Exactly one list is emitted before completing, so the MISSING backpressure
                // strategy has a single item to pass on.
                emitter.onNext(dates);
                emitter.onComplete();
            }
        }, BackpressureStrategy.MISSING)
                     .flatMap(new Function<ArrayList<MCalendar>, Publisher<? extends LinkedHashMap<String, List<MCalendar>>>>() {
                         @Override
                         public Publisher<? extends LinkedHashMap<String, List<MCalendar>>> apply(ArrayList<MCalendar> calendars) throws Throwable {
                             // init runs on each load, before today is read for the range end and
                             // for every month below.
                             DateUtil.init();
                             // The first entry fixes the start month (today when the list is empty),
                             // so the range only covers all messages when they come back oldest
                             // first.
                             MCalendar first = calendars.isEmpty() ? DateUtil.getToday() : calendars.get(0);
                             // Day 1 of the first month, so the range starts on a whole month.
                             MCalendar start = new MCalendar(first.getYear(), first.getMonth(), 1);
                             MCalendar today = DateUtil.getToday();
                             int startYear = start.getYear(), startMonth = start.getMonth(), endYear = today.getYear(), endMonth = today.getMonth();
                             String key;
                             // one entry per month, from the month of the first message up to the current month
                             LinkedHashMap<String, List<MCalendar>> dates = new LinkedHashMap<>();
                             for (int year = startYear; year <= endYear; year++) {
                                 // Only the first year starts at startMonth; later years start at
                                 // 1. With startMonth 11 and endMonth 2 of the next year, months
                                 // 11, 12, 1 and 2 are added; the break leaves the inner loop at
                                 // the end month and the outer loop then stops as year passes
                                 // endYear.
                                 for (int month = year == startYear ? startMonth : 1; month <= 12; month++) {
                                     // Keys are the year, 年, the unpadded month and 月, and
                                     // LinkedHashMap keeps them in the order added, oldest first.
                                     key = year + "年" + month + "月";
                                     // Each month gets today and the whole list of message days,
                                     // not only the days inside that month.
                                     dates.put(key, DateUtil.getMonthDays(year, month, DateUtil.getToday(), calendars));
                                     if (year == endYear && month == endMonth) break;
                                 }
                             }
                             return Flowable.just(dates);
                         }
                     })
                     .subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe(new Consumer<LinkedHashMap<String, List<MCalendar>>>() {
                         @Override
                         public void accept(LinkedHashMap<String, List<MCalendar>> listLinkedHashMap) throws Throwable {
                             getView().showDates(listLinkedHashMap);
                         }
                     }, new Consumer<Throwable>() {
                         // A failure ends here without calling the view.
                         @Override
                         public void accept(Throwable throwable) throws Throwable {

                         }
                     }));
    }
}
