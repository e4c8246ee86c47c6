/*
 * Keeps one address list that the activity owns and the adapter shares. The presenter fills this
 * list through showAddresses, which refills it in place. Each row stores its position as the view
 * tag, and the adapter passes that position back to the activity through OnItemActionListener.
 * EventBus registration in bindUI is paired with unregistration in onDestroy, so
 * refreshAddressList only receives events while the screen exists.
 */
package com.mivefen.app.module.home.mine.address;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.Address;
import com.mivefen.app.event.ContactEvents;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.scroll.OnItemActionListener;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the saved addresses. A tap opens the editor for that address and a long press offers
 * deletion in a dialog. The list reloads whenever a ContactEvents.AddressesChanged is posted.
 */
public class AddressListActivity extends VActivity<AddressListPresenter> implements OnItemActionListener {
    @BindView(R.id.back_arrow)
    ImageView mBackButton;
    @BindView(R.id.add_address)
    ImageView mAddButton;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.title)
    TextView mTitle;
    /**
     * This is the same instance handed to the adapter, so replacing the reference instead of
     * mutating it would leave the adapter showing the old list.
     */
    private List<Address> addresses = new ArrayList<>();
    private AddressListAdapter adapter;

    @Override
    public AddressListPresenter createPresenter() {
        return newPresenter();
    }

    public static void start(Activity activity) {
        ActivityIntentBuilder.create()
                .activity(activity)
                .target(AddressListActivity.class)
                .start();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Registration must have a matching unregister, which onDestroy does; refreshAddressList
        // is the subscriber method found here.
        EventBus.getDefault().register(this);
        mBackButton.setOnClickListener(this::onBackClicked);
        mAddButton.setOnClickListener(this::onAddClicked);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity passes itself as the listener, so row taps come back to onItemClick and
        // onItemLongClick.
        adapter = new AddressListAdapter(this, addresses, this);
        mRecyclerView.setAdapter(adapter);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onAddClicked(View v) {
        // "-1" opens the editor for a new address
        EditAddressActivity.start(this, "-1");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getPresenter().loadAddressList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_list;
    }

    public AddressListPresenter newPresenter() {
        return new AddressListPresenter();
    }

    public void showAddresses(List<Address> addresses) {
        // Clearing and refilling the shared list keeps the adapter's reference valid;
        // notifyDataSetChanged then rebinds every row.
        this.addresses.clear();
        this.addresses.addAll(addresses);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rows forward clicks to the listener with the position read from the item view's tag, which
     * bindAddress sets each time a row is bound.
     */
    private static class AddressListAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {
        private Context mContext;
        private List<Address> addresses;
        private OnItemActionListener listener;

        public AddressListAdapter(Context context, List<Address> addresses, OnItemActionListener listener) {
            mContext = context;
            this.addresses = addresses;
            this.listener = listener;
        }

        public AddressViewHolder inflateItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personal_address, parent, false);
            // The adapter itself is the click and long-click listener for every row view; which
            // row was hit is found later from its tag.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            return new AddressViewHolder(view);
        }

        public void bindAddress(AddressViewHolder holder, int position) {
            Address address = addresses.get(position);
            // The tag is set on every bind because recycled views move to new positions; onClick
            // and onLongClick read it back.
            holder.itemView.setTag(position);
            // For name N and mobile M the first line shows "N , M"; the second joins province,
            // city and address with spaces and leaves out area.
            String name = address.name + " , " + address.mobile;
            holder.name.setText(name);
            StringBuilder builder = new StringBuilder(address.province).append(" ")
                    .append(address.city).append(" ")
                    .append(address.address);
            holder.address.setText(builder.toString());
        }

        @Override
        public int getItemCount() {
            // With no list the adapter reports zero rows.
            return addresses == null ? 0 : addresses.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAddress((AddressViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemView(parent, viewType);
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = (int) v.getTag();
            if (listener != null) {
                listener.onItemLongClick(v, position);
                // Returning true consumes the long press, so Android does not also deliver a click
                // for it.
                return true;
            }
            return false;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The id becomes the editor's addressId extra; any value other than "-1" makes the editor
        // load an existing address.
        EditAddressActivity.start(this, addresses.get(position).id);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Captured as final so the delete button's lambda acts on the address that was
        // long-pressed.
        final Address address = addresses.get(position);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        View container = LayoutInflater.from(this).inflate(R.layout.dialog_delete_address, null, false);
        dialog.show();
        TextView textView = container.findViewById(R.id.address);
        // The dialog text uses city, area and address, while the row shows province, city and
        // address.
        textView.setText(address.name + ", " + address.mobile + "\n" + address.city + " " + address.area + " " + address.address);
        container.findViewById(R.id.delete_address).setOnClickListener(v -> deleteAddress(address, dialog, v));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog is already shown; its window then gets a transparent background, a 300dp
            // width and the inflated layout as content. Without a window the dialog is dismissed
            // at once.
            window.setLayout(DisplayUtils.dipToPx(300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setContentView(container);
        } else {
            dialog.dismiss();
        }
    }

    private void deleteAddress(Address address, AlertDialog dialog, View view) {
        // This method leaves the shown list untouched; only showAddresses changes it.
        getPresenter().deleteAddress(address);
        dialog.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAddressList(ContactEvents.AddressesChanged event) {
        getPresenter().loadAddressList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Holds the two TextViews of a row, bound when the holder is constructed.
     */
    static class AddressViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.address)
        TextView address;

        public AddressViewHolder(View view) {
            super(view);
            ButterKnifeUtils.bindTo(this, view);
        }
    }
}
