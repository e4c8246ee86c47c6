/*
 * Lets the user pick a region in one of two modes chosen by the detail extra. In detail mode a
 * RegionPickerView is placed in the container and the list is hidden; a pick writes the display
 * text with its province, city and county into the launching intent, sets it as the result and
 * finishes. Otherwise the presenter loads cities into a list. Tapping a city saves it to shared
 * preferences under "city", sends it to the presenter, moves the check marker and sets an OK
 * result holding only the name, while the screen stays open.
 */
package com.mivefen.app.module.home.mine.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.scroll.OnItemActionListener;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class RegionSelectorActivity extends VActivity<AddressSelectorPresenter> implements OnItemActionListener {
    @BindView(R.id.back_arrow)
    ImageView mBackButton;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.container)
    ViewGroup mContainer;
    /**
     * Shared with CityAdapter and refilled in place by showCities, so the adapter sees the current
     * list.
     */
    private List<City> cities = new ArrayList<>();
    private CityAdapter cityAdapter;
    private boolean isDetailMode = false;
    private AddressDictDao selector;
    /**
     * Starts as the saved city from preferences; in detail mode it is overwritten with the picked
     * region text.
     */
    private String selectedRegion = "";

    /**
     * Both modes start with request code 666, which EditAddressActivity checks in
     * onActivityResult.
     */
    public static void start(Activity activity, boolean detail) {
        ActivityIntentBuilder.create()
                .putExtraBoolean("detail", detail)
                .requestCode(666)
                .activity(activity)
                .target(RegionSelectorActivity.class)
                .start();
    }

    @Override
    public AddressSelectorPresenter createPresenter() {
        return newPresenter();
    }


    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mBackButton.setOnClickListener(this::onBackClicked);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        cityAdapter = new CityAdapter(this, cities, this);
        // Marks the saved city before any cities are loaded; showCities reads the preference again
        // later.
        selectedRegion = SharedPrefsUtils.getString("city", "");
        cityAdapter.setSelectedCity(selectedRegion);
        mRecyclerView.setAdapter(cityAdapter);
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The picker is built only in detail mode; in that mode no cities are loaded, so the
        // hidden list stays empty.
        isDetailMode = getIntent().getBooleanExtra("detail", false);
        if (isDetailMode) {
            final RegionPickerView picker = new RegionPickerView(this);
            selector = picker.getAddressDictDao();
            picker.setTextSize(16.0F);
            // The indicator, the selected text and the unselected text all use the same color
            // resource.
            picker.setIndicatorColor(R.color.text_color_blue_1);
            picker.setSelectedTextColor(R.color.text_color_blue_1);
            picker.setUnselectedTextColor(R.color.text_color_blue_1);
            picker.setOnAddressSelectListener(new OnAddressSelectListener() {
                @Override
                public void onAddressSelected(Province province, City city, County county, RegionItem street) {
                    Log.d("AddressSelectorActivity", "onAddressSelected() called with: province = [" + province + "], city = [" + city + "], county = [" + county + "], street = [" + street + "]");
                    // Each missing level becomes an empty string. For example, province P, city C,
                    // county K and no street give "P C K " with a trailing space.
                    String province1 = province == null ? "" : province.name;
                    String city1 = city == null ? "" : city.name;
                    String county1 = county == null ? "" : county.name;
                    String street1 = street == null ? "" : street.name;
                    selectedRegion = province1 + " " + city1 + " " + county1 + " " + street1;
                    // The result reuses the launching intent, so it still carries the detail extra
                    // as well.
                    Intent data = getIntent();
                    data.putExtra("address", selectedRegion);
                    data.putExtra("province", province == null ? "" : province.name);
                    data.putExtra("city", city == null ? "" : city.name);
                    data.putExtra("county", county == null ? "" : county.name);
                    // RESULT_CANCELED, but the caller reads the data without checking this code.
                    setResult(RESULT_CANCELED, data);
                    finish();
                }
            });
            View view = picker.getView();
            // The picker's view goes into the container, which is made visible while the list is
            // hidden.
            mContainer.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mContainer.addView(view);
        } else {
            // Only list mode asks the presenter for cities; the list fills when showCities is
            // called.
            getPresenter().loadCities();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_address;
    }

    public AddressSelectorPresenter newPresenter() {
        return new AddressSelectorPresenter();
    }

    public void showCities(List<City> cities) {
        // The preference is read again here, so the marker matches the latest saved city when the
        // list arrives.
        String city = SharedPrefsUtils.getString("city", "");
        cityAdapter.setSelectedCity(city);
        this.cities.clear();
        this.cities.addAll(cities);
        cityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        City city = cities.get(position);
        // Saved locally and sent to the presenter. Unlike detail mode, the screen stays open, and
        // the result RESULT_OK is delivered only when it finishes.
        SharedPrefsUtils.put("city", city.name);
        getPresenter().updateCity(city.name);
        // notifyDataSetChanged below rebinds every row, so the old row's marker is hidden and the
        // new one shown.
        cityAdapter.setSelectedCity(city.name);
        Intent data = getIntent();
        // This result holds only the city name under "address", with no province, city or county
        // extras.
        data.putExtra("address", city.name);
        setResult(RESULT_OK, data);
        cityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    static class CityViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.select)
        TextView selected;

        public CityViewHolder(View view) {
            super(view);
            ButterKnifeUtils.bindTo(this, view);
        }
    }

    /**
     * Clicks come back to the activity with the position taken from each row's tag, which bindCity
     * sets.
     */
    private static class CityAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {
        private Context mContext;
        private List<City> cities;
        private OnItemActionListener listener;
        /**
         * Compared against each city name in bindCity; it is set from preferences and on every
         * tap.
         */
        private String selectedCity;

        public CityAdapter(Context context, List<City> cities, OnItemActionListener listener) {
            mContext = context;
            this.cities = cities;
            this.listener = listener;
        }

        public void setSelectedCity(String selectedCity) {
            this.selectedCity = selectedCity;
        }

        public CityViewHolder inflateItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            return new CityViewHolder(view);
        }

        public void bindCity(CityViewHolder holder, int position) {
            City city = cities.get(position);
            holder.name.setText(city.name);
            holder.itemView.setTag(position);
            // TextUtils.equals treats two nulls as equal and a null compared with a name as
            // different, so only a row whose name matches shows the marker.
            if (TextUtils.equals(selectedCity, city.name)) {
                holder.selected.setVisibility(View.VISIBLE);
            } else {
                holder.selected.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // With no list the adapter reports zero rows.
            return cities == null ? 0 : cities.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCity((CityViewHolder) holder, position);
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
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
            return false;
        }
    }
}
