/*
 * Shows one tab of payment records, either for one chat or across all chats, as chosen by the
 * index and chat arguments that newInstance sets. initData reads those arguments, and loadPayments
 * fetches from the chat API on the io scheduler. The items are shown on the main thread, or an
 * empty view with a tab-specific message appears when the response is not ok, has no items or
 * fails. The fragment owns a CompositeDisposable that addDisposable fills and onDestroyView
 * clears, so a late response is not delivered to destroyed views.
 */
package com.mivefen.app.module.record.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.Pay;
import com.mivefen.app.bean.ResultArray;
import com.mivefen.app.module.base.BaseFragment2;
import com.mivefen.app.module.home.pay.PayDetailActivity;
import com.mivefen.app.network.ApiFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PayFragment extends BaseFragment2 implements GroupPayManagerAdapter.OnPayClickListener {
    /**
     * Created lazily by the first addDisposable call and null until then.
     */
    protected CompositeDisposable disposables;
    private GroupPayManagerAdapter adapter;
    private String chatId;
    /**
     * Tab index that selects both the status filter and the empty-text resource: 0, 1 and 2 are
     * distinct, and any other value behaves like 3.
     */
    private int index;
    @BindView(R.id.empty_icon)
    ImageView mEmptyIcon;
    @BindView(R.id.empty_text)
    TextView mEmptyText;
    @BindView(R.id.empty_view)
    RelativeLayout mEmptyView;
    @BindView(R.id.result)
    RecyclerView mRecyclerView;

    @Override
    public Object createPresenter() {
        // No presenter is used, because this fragment makes its own requests.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.task_pay_fragment_layout;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
    }

    @Override
    public void bindUI(View view) {
        super.bindUI(view);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.adapter = new GroupPayManagerAdapter(getContext(), this);
        this.mRecyclerView.setAdapter(this.adapter);
    }

    @Override
    public void initData(Bundle bundle) {
        Bundle arguments = getArguments();
        // Defaults to 0, the pending tab, when the argument is absent.
        this.index = arguments.getInt("index", 0);
        // May be null or empty, and then buildRequest queries payments across all chats instead of
        // one chat.
        this.chatId = arguments.getString("chat");
        loadPayments();
    }

    @Override
    public void onPayClick(Pay pay, int position) {
        PayDetailActivity.start(getActivity(), pay.payId, pay.msgId);
    }

    private void loadPayments() {
        addDisposable(buildRequest().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResultArray<Pay>>() {
            public void onPaysLoaded(ResultArray<Pay> resultArray) throws Throwable {
                // A response that is not ok is shown the same way as an empty result.
                if (resultArray.isOk()) {
                    PayFragment.this.showPays(resultArray.data.items);
                } else {
                    PayFragment.this.showPays(null);
                }
            }

            @Override
            public void accept(ResultArray<Pay> resultArray) throws Throwable {
                onPaysLoaded(resultArray);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Throwable {
                // A network or parse failure also ends in the empty view.
                PayFragment.this.showPays(null);
            }
        }));
    }

    private void showPays(List<Pay> list) {
        // The message depends on the tab: with index 2, for example, getEmptyTextRes returns
        // no_accept_pay.
        if (list == null || list.isEmpty()) {
            this.mEmptyView.setVisibility(View.VISIBLE);
            this.mEmptyIcon.setImageResource(R.drawable.groupchat_img_task);
            this.mEmptyText.setText(getEmptyTextRes(this.index));
            return;
        }
        // The adapter receives a copy, so it does not share the response's list.
        this.adapter.setPays(new ArrayList<>(list));
        this.adapter.notifyDataSetChanged();
    }

    private Single<ResultArray<Pay>> buildRequest() {
        // An empty chatId selects the all-chats endpoint. Both endpoints get the same status
        // filter.
        if (TextUtils.isEmpty(this.chatId)) {
            return ApiFactory.createChatApi().getPayments(getStatusParam(this.index));
        }
        return ApiFactory.createChatApi().getChatPayments(this.chatId, getStatusParam(this.index));
    }

    protected void addDisposable(Disposable disposable) {
        if (this.disposables == null) {
            this.disposables = new CompositeDisposable();
        }
        this.disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        // clear disposes every pending subscription but leaves the container usable for later
        // addDisposable calls.
        CompositeDisposable composite = this.disposables;
        if (composite != null) {
            composite.clear();
        }
        super.onDestroyView();
    }

    public static PayFragment newInstance(int i, String str) {
        PayFragment payFragment = new PayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", i);
        bundle.putString("chat", str);
        payFragment.setArguments(bundle);
        return payFragment;
    }

    /**
     * Maps 0 to no_todo_pay, 1 to no_create_pay, 2 to no_accept_pay and any other value to
     * no_done_pay. This order must stay in step with getStatusParam.
     */
    private int getEmptyTextRes(int i) {
        if (i != 0) {
            return i != 1 ? i != 2 ? R.string.no_done_pay : R.string.no_accept_pay : R.string.no_create_pay;
        }
        return R.string.no_todo_pay;
    }

    /**
     * Maps 0 to pending, 1 to initiate, 2 to receive and anything else to done. For example,
     * newInstance(2, id) requests status receive for that chat.
     */
    private String getStatusParam(int i) {
        return i != 0 ? i != 1 ? i != 2 ? "done" : "receive" : "initiate" : "pending";
    }
}
