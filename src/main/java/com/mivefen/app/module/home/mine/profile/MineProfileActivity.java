/*
 * Shows a user's profile as a vertical list of rows and lets the user edit fields through dialogs
 * and other screens. initData asks MineProfilePresenter to load the profile, and showProfile hands
 * a profile and the "uid" extra to the presenter's buildProfileItems. The activity's items list is
 * the same instance the adapter reads, so updateItems, setItemInfo, updateAvatar and
 * onActivityResult change rows by editing that list and then notifying the adapter. Each row's
 * type chooses its visible views and tap action. Edits go back through the presenter's
 * updateProfileField, updateEmail or updateAvatar.
 */
package com.mivefen.app.module.home.mine.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.Picture;
import com.mivefen.app.bean.Profile;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.home.mine.address.AddressListActivity;
import com.mivefen.app.module.home.mine.address.RegionSelectorActivity;
import com.mivefen.app.module.home.mine.qrcode.QRCodeActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.pic.PictureListActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.util.ToastUtils;
import com.mivefen.app.widget.AvatarView;
import com.mivefen.app.widget.DividerDecoration;

import java.util.ArrayList;

/**
 * 个人信息
 */
public class MineProfileActivity extends VActivity<MineProfilePresenter> {

	@BindView(R.id.toolbar)
	Toolbar mToolbar;

	/**
	 * Shared by reference with MineInfoAdapter, so this list must be edited in place and never
	 * reassigned, or the adapter would keep showing the old rows.
	 */
	ArrayList<MineInfoItem> items = new ArrayList<>();

	@BindView(R.id.recycler_view)
	RecyclerView mRecyclerView;

	private MineInfoAdapter adapter;


	@Override
	public void bindUI(View v) {
		super.bindUI(v);
		// Fails fast when no toolbar was bound, because everything below configures it.
		if (mToolbar == null) {
			throw new IllegalArgumentException("you must include a toolbar widget in you layout file");
		}
		// The built-in title is blanked so only the centred TextView added by addTitleView shows
		// as the title.
		mToolbar.setTitle("");
		addTitleView();
		setSupportActionBar(mToolbar);
		// The navigation icon closes the screen through onNavigationClick.
		mToolbar.setNavigationOnClickListener(this::onToolbarNavClick);
		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
		}
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		adapter = new MineInfoAdapter(this, items);
		mRecyclerView.setAdapter(adapter);
		// Divider lines use size 1 and the divider_1 colour, with a 20dp inset converted to
		// pixels; the mode value is passed as it stands.
		DividerDecoration dividerDecoration = new DividerDecoration(this, LinearLayoutManager.VERTICAL)
			.setSize(1)
			.setColor(getResources().getColor(R.color.divider_1))
			.setMode(2)
			.setMargin(DisplayUtils.dipToPx(20.0F));
		mRecyclerView.addItemDecoration(dividerDecoration);
	}

	private void onToolbarNavClick(View v) {
		onNavigationClick();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		getPresenter().loadProfile();
	}


	/**
	 * 更新信息
	 *
	 * @param infoItems
	 */
	public void updateItems(ArrayList<MineInfoItem> infoItems) {
		// Clears and refills the shared list, then redraws every row. Passing this activity's own
		// items list would leave it empty, because clear runs before addAll.
		items.clear();
		items.addAll(infoItems);
		adapter.notifyDataSetChanged();
	}


	/**
	 * 显示用户信息
	 *
	 * @param profile
	 */
	public void showProfile(Profile profile) {
		// A missing extra becomes an empty string, so buildProfileItems never receives a null uid.
		String uid = getIntent().getStringExtra("uid");
		if (uid == null) {
			uid = "";
		}
		getPresenter().buildProfileItems(profile, uid);
	}

	/**
	 * 选择昵称
	 */
	private void showNameDialog() {
		// The custom view is set on the window after show, because the dialog installs its own
		// layout when first shown and would replace a view set earlier.
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.mine_modify_name_dialog, null);

		EditText editText = view.findViewById(R.id.modify_et);
		view.findViewById(R.id.cancel).setOnClickListener(v -> dismissNameDialog(dialog, v));
		view.findViewById(R.id.ok).setOnClickListener(v -> saveName(editText, dialog, v));

		// Prefills the current nickname only when the presenter already holds a profile; otherwise
		// the field starts empty.
		Profile profile = getPresenter().getProfile();
		if (profile != null) {
			editText.setText(profile.name);
		}

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		// The dialog width is 300dp converted to pixels for this screen's density.
		attributes.width = DisplayUtils.dipToPx(300.0F);
		window.setAttributes(attributes);
		window.setContentView(view);
		// 允许弹窗中的输入框弹出软键盘
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// A transparent window background leaves only the inflated layout's own background
		// visible.
		window.setBackgroundDrawableResource(android.R.color.transparent);
	}

	private static void dismissNameDialog(AlertDialog dialog, View v) {
		dialog.dismiss();
	}

	private void saveName(EditText etContent, AlertDialog dialog, View v) {
		// An empty nickname shows a toast and keeps the dialog open. Text made only of spaces is
		// not empty and passes this check.
		if (TextUtils.isEmpty(etContent.getText().toString())) {
			showToast(R.string.nick_name_not_be_null);
			return;
		}
		// The first argument is 1, the same number as the nickname row's type, sent alongside the
		// field key "name".
		getPresenter().updateProfileField(1, "name", etContent.getText().toString());
		dialog.dismiss();
	}

	/**
	 * 选择性别
	 */
	private void showGenderDialog() {
		// The two checkboxes act as one choice. Tapping either row checks its own box and unchecks
		// the other.
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.mine_modify_gender_dialog, null);

		View femaleLayout = view.findViewById(R.id.female_layout);
		View maleLayout = view.findViewById(R.id.male_layout);
		CheckBox female = view.findViewById(R.id.female);
		CheckBox male = view.findViewById(R.id.male);
		femaleLayout.setOnClickListener(v -> selectFemale(female, male, v));
		maleLayout.setOnClickListener(v -> selectMale(male, female, v));

		Profile profile = getPresenter().getProfile();
		// Only the value "female" changes the starting checks. Any other gender, including null,
		// keeps the checks set in the layout.
		if (profile != null && TextUtils.equals(profile.gender, "female")) {
			female.setChecked(true);
			male.setChecked(false);
		}

		// saveGender reads only the male box. For example, if neither box is checked, the saved
		// value is "female".
		view.findViewById(R.id.ok).setOnClickListener(v -> saveGender(male, dialog, v));

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = DisplayUtils.dipToPx(300.0F);
		window.setAttributes(attributes);
		window.setContentView(view);
		// 允许弹窗中的输入框弹出软键盘
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setBackgroundDrawableResource(android.R.color.transparent);
	}

	private static void selectFemale(CheckBox female, CheckBox male, View v) {
		female.setChecked(true);
		male.setChecked(false);
	}

	private static void selectMale(CheckBox male, CheckBox female, View v) {
		male.setChecked(true);
		female.setChecked(false);
	}

	private void saveGender(CheckBox male, AlertDialog dialog, View v) {
		String gender = male.isChecked() ? "male" : "female";
		// The first argument is 4, the same number as the gender row's type.
		getPresenter().updateProfileField(4, "gender", gender);
		dialog.dismiss();
	}


	/**
	 * Replaces one row's info text and redraws just that row. A position at or past the end is
	 * ignored; for example, with 8 rows, position 8 returns without a change.
	 */
	public void setItemInfo(int position, String s) {
		if (items.size() <= position) {
			return;
		}
		items.get(position).info = new SpannableString(s);
		adapter.notifyItemChanged(position);
	}


	/**
	 * 选择邮箱
	 */
	private void showEmailDialog() {
		// Same dialog setup as the nickname dialog, but with its own layout, and prefilled with
		// the current email.
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.mine_modify_email_dialog, null);

		EditText editText = view.findViewById(R.id.modify_et);
		view.findViewById(R.id.cancel).setOnClickListener(v -> dismissEmailDialog(dialog, v));
		view.findViewById(R.id.ok).setOnClickListener(v -> saveEmail(editText, dialog, v));

		Profile profile = getPresenter().getProfile();
		if (profile != null) {
			editText.setText(profile.email);
		}

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = DisplayUtils.dipToPx(300.0F);
		window.setAttributes(attributes);
		window.setContentView(view);
		// 允许弹窗中的输入框弹出软键盘
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setBackgroundDrawableResource(android.R.color.transparent);
	}

	private static void dismissEmailDialog(AlertDialog dialog, View v) {
		dialog.dismiss();
	}

	private void saveEmail(EditText editText, AlertDialog dialog, View v) {
		// Unlike saveName, there is no empty check here, so an empty string is passed to
		// updateEmail as it is.
		getPresenter().updateEmail(editText.getText().toString());
		dialog.dismiss();
	}


	/**
	 * Binds the shared item list to one row layout. Each row's type decides which views stay
	 * visible and which click handler the row gets.
	 */
	class MineInfoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater mLayoutInflater;
		private ArrayList<MineInfoItem> items;

		public MineInfoAdapter(Context context, ArrayList<MineInfoItem> items) {
			mLayoutInflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Every row type is built from the same mine_info_item layout; the viewType is not
			// used.
			return new ItemHolder(mLayoutInflater.inflate(R.layout.mine_info_item, parent, false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			ItemHolder holder = (ItemHolder) viewHolder;
			MineInfoItem mineInfoItem = items.get(position);
			// A recycled holder keeps what its last row hid or set, so each bind starts with every view shown.
			holder.avatar.setVisibility(View.VISIBLE);
			holder.info.setVisibility(View.VISIBLE);
			holder.qrcode.setVisibility(View.VISIBLE);
			holder.arrow.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
			// A tap handler left by the previous row is removed too, so type 2 rows and any
			// unlisted type do not respond to taps.
			holder.itemView.setOnClickListener(null);
			switch (mineInfoItem.type) {
				// Avatar row. info must not be null here, because its text is passed to the avatar
				// view, together with the account's updatedAt value and a placeholder drawable.
				case 0: // 头像
					holder.qrcode.setVisibility(View.GONE);
					holder.info.setVisibility(View.GONE);
					holder.divider.setVisibility(View.GONE);
					Log.d("MineProfileActivity", "onBindViewHolder: " + mineInfoItem + " , updated = " + AccountManager.getMine().updatedAt);
					holder.avatar.setAvatarUrlWithTimestamp(
						"user",
						mineInfoItem.avatar,
						mineInfoItem.info.toString(),
						AccountManager.getMine().updatedAt,
						R.drawable.invite_icon_avatar);
					// Tapping the avatar opens the full-size view, while tapping elsewhere on the
					// row opens the picture picker. Other row types hide the avatar, so a listener
					// left on it from an earlier bind cannot be tapped.
					holder.avatar.setOnClickListener(v -> onAvatarClick(mineInfoItem, v));
					holder.itemView.setOnClickListener(this::onPictureRowClick);
					break;
				case 1: // 昵称
					holder.qrcode.setVisibility(View.GONE);
					holder.divider.setVisibility(View.GONE);
					holder.avatar.setVisibility(View.GONE);
					holder.itemView.setOnClickListener(this::onNameRowClick);
					break;
				// Display-only row: no arrow, no divider and no tap action.
				case 2:
					holder.avatar.setVisibility(View.GONE);
					holder.arrow.setVisibility(View.GONE);
					holder.qrcode.setVisibility(View.GONE);
					holder.divider.setVisibility(View.GONE);
					break;
				// Shows the QR image and arrow with no info text, and opens QRCodeActivity when
				// tapped.
				case 3: // QR code
					holder.avatar.setVisibility(View.GONE);
					holder.info.setVisibility(View.GONE);
					holder.itemView.setOnClickListener(this::onQrCodeRowClick);
					holder.divider.setVisibility(View.GONE);
					break;
				case 4: // GENDER
					holder.qrcode.setVisibility(View.GONE);
					holder.avatar.setVisibility(View.GONE);
					holder.divider.setVisibility(View.GONE);
					holder.itemView.setOnClickListener(v -> onGenderRowClick(v));
					break;
				case 5:
					holder.qrcode.setVisibility(View.GONE);
					holder.avatar.setVisibility(View.GONE);
					holder.itemView.setOnClickListener(this::onRegionRowClick);
					holder.divider.setVisibility(View.GONE);
					break;

				case 6:
					holder.qrcode.setVisibility(View.GONE);
					holder.divider.setVisibility(View.GONE);
					holder.avatar.setVisibility(View.GONE);
					holder.itemView.setOnClickListener(this::onEmailRowClick);
					break;

				case 7:
					holder.qrcode.setVisibility(View.GONE);
					holder.avatar.setVisibility(View.GONE);
					// Among the listed types, only type 7 keeps its divider visible.
					holder.divider.setVisibility(View.VISIBLE);
					holder.itemView.setOnClickListener(this::onAddressRowClick);
					break;

			}
			// Title and info are set for every type, even when the info view is hidden.
			holder.title.setText(mineInfoItem.title);
			holder.info.setText(mineInfoItem.info);
		}

		private void onAvatarClick(MineInfoItem mineInfoItem, View v) {
			showAvatar(mineInfoItem.avatar);
		}

		private void onPictureRowClick(View v) {
			selectPicture();
		}

		private void onNameRowClick(View v) {
			showNameDialog();
		}


		private void onQrCodeRowClick(View v) {
			QRCodeActivity.start(MineProfileActivity.this);
		}

		private void onGenderRowClick(View v) {
			showGenderDialog();
		}

		private void onRegionRowClick(View v) {
			RegionSelectorActivity.start(MineProfileActivity.this, false);
		}


		private void onEmailRowClick(View v) {
			showEmailDialog();
		}

		private void onAddressRowClick(View v) {
			AddressListActivity.start(MineProfileActivity.this);
		}


		@Override
		public int getItemCount() {
			// A null list counts as zero rows.
			return items == null ? 0 : items.size();
		}
	}

	private void selectPicture() {
		// Without storage read permission, the request goes out with code 4, and
		// onRequestPermissionsResult opens the picker once it is granted. Otherwise the picker
		// opens at once with request code 160, which onActivityResult matches.
		boolean hasPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
		if (!hasPermission) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
		} else {
			PictureListActivity.start(MineProfileActivity.this, "profile", 1, true, true, 160);
		}
	}

	/**
	 * The fields are package-visible so the view binding can assign and clear them from outside
	 * the class.
	 */
	class ItemHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.mine_info_title)
		TextView title;
		@BindView(R.id.mine_info_avatar)
		AvatarView avatar;
		@BindView(R.id.mine_info_info)
		TextView info;
		@BindView(R.id.mine_info_qrcode)
		ImageView qrcode;
		@BindView(R.id.mine_info_arrow)
		ImageView arrow;
		@BindView(R.id.divider)
		View divider;

		public ItemHolder(View itemView) {
			super(itemView);
			// Binding runs in the constructor, so every view field is filled before
			// onBindViewHolder first uses this holder.
			ButterKnifeUtils.bindTo(this, itemView);
		}
	}

	/**
	 * The uid passed here is read back from the intent in showProfile.
	 */
	public static void launch(Activity activity, String uid) {
		ActivityIntentBuilder.create()
			.activity(activity)
			.putExtraString("uid", uid)
			.target(MineProfileActivity.class)
			.start();
	}

	@Override
	public MineProfilePresenter createPresenter() {
		return new MineProfilePresenter();
	}


	/**
	 * Builds the centred title shown in the toolbar. setTextSize with a single float value uses
	 * scaled pixels, so 18 means 18sp.
	 */
	private void addTitleView() {
		TextView tvTitle = new TextView(this);
		tvTitle.setTextColor(getResources().getColor(R.color.text_color_1));
		tvTitle.setText(R.string.mine_info);
		tvTitle.setTextSize(18);
		tvTitle.setGravity(Gravity.CENTER);
		Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		tvTitle.setLayoutParams(layoutParams);
		mToolbar.addView(tvTitle);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_mine_info;
	}

	public void updateAvatar(String url) {
		// Assumes row 0 is the avatar row. With an empty list, get(0) throws.
		items.get(0).avatar = url;
		adapter.notifyItemChanged(0);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Result from the picture picker started with request code 160. A missing list is
				// ignored; otherwise only the first picture's path is sent to the presenter.
				case 160:
					Log.d("MineProfileActivity", "onActivityResult: " + data.getParcelableArrayListExtra("picture"));
					ArrayList<Picture> pictures = data.getParcelableArrayListExtra("picture");
					if (pictures == null) {
						return;
					}
					Picture picture = pictures.get(0);
					getPresenter().updateAvatar(picture.path);
					break;

				// Writes the returned address straight into row index 5, so this relies on the
				// region row being sixth in the list the presenter builds.
				case 666:
					String address = data.getStringExtra("address");
					Log.d("MineProfileActivity", "onActivityResult: address = " + address);
					items.get(5).info = new SpannableString(address);
					adapter.notifyItemChanged(5);
					break;
			}

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 4 matches the permission request in selectPicture. When it is granted, the same
		// picker opens as on the direct path; when it is denied or the result array is empty, a
		// toast asks for storage access.
		if (requestCode == 4) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				PictureListActivity.start(MineProfileActivity.this, "profile", 1, true, true, 160);
			} else {
				ToastUtils.show(getString(R.string.admit_sdcard));
			}
		}
	}

	private void onNavigationClick() {
		// Closes this screen.
		finish();
	}

	private void showAvatar(String avatar) {
		// Opens the avatar viewer for the given avatar string.
		AvatarActivity.start(this, avatar);
	}

}
