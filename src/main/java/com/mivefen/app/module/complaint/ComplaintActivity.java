/*
 * Screen for filing or viewing a payment complaint: the user picks a category, types text,
 * attaches up to three local photos and submits, while ComplaintPresenter does the network work
 * and calls back into the public view methods. On startup initData reads the payId extra and asks
 * the presenter to load any existing complaint. The presenter then either fills the form through
 * setContent, selectType, addRemotePhoto and setSubmitState(true), or adds the first empty photo
 * slot. The photo row is a LinearLayout of PhotoItemView slots, and a slot counts as filled once
 * its tag holds a Picture. Picking goes through a storage permission request, then
 * PictureListActivity, and comes back in onActivityResult.
 */
package com.mivefen.app.module.complaint;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.mivefen.app.R;
import com.mivefen.app.bean.Picture;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.pic.PictureListActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.util.FileUtils;
import com.mivefen.app.util.ToastUtils;
import com.mivefen.app.widget.PhotoItemView;

import java.util.ArrayList;
import java.util.List;

public class ComplaintActivity extends VActivity
        implements TextWatcher, View.OnClickListener, PhotoItemView.PhotoRemoveListener {
    @BindView(R.id.content)
    EditText mEditText;
    @BindView(R.id.text_count)
    TextView textCount;
    @BindView(R.id.type_attitude)
    TextView mTypeAttitude;
    @BindView(R.id.type_response)
    TextView mTypeResponse;
    @BindView(R.id.type_other)
    TextView mTypeOther;
    @BindView(R.id.submit)
    CoverTextView mSubmit;
    @BindView(R.id.container)
    LinearLayout mContainer;
    @BindView(R.id.type_layout)
    LinearLayout mTypeLayout;
    @BindView(R.id.photo_layout)
    LinearLayout mPhotoContainer;
    @BindView(R.id.back_arrow)
    ImageView mBack;

    /**
     * Category code sent with the complaint: 0 (the default) for other, 1 for attitude, 2 for
     * response. These values match the tags set in bindUI.
     */
    private int selectedType = 0;
    /**
     * Slots created by addPhotoView minus removals. Comparing it with 3 stops a new empty slot
     * from being added once three slots exist.
     */
    private int photoCount = 0;
    private String payId;
    /**
     * Most recently added slot, which addPicture fills next.
     */
    private PhotoItemView lastPhotoView;

    /**
     * Locally picked pictures in the order they were added. This list is passed as-is to
     * postComplaint and sets how many more images the picker may return.
     */
    private List<Picture> pictures = new ArrayList<>();

    /**
     * Puts payId under the key "payId", the same key initData reads back.
     */
    public static void start(Activity activity, String payId) {
        ActivityIntentBuilder.create()
                .putExtraString("payId", payId)
                .activity(activity).target(ComplaintActivity.class)
                .start();
    }

    @Override
    public void bindUI(View root) {
        super.bindUI(root);
        mTypeAttitude.setOnClickListener(this);
        // The tags 1, 2 and 0 are what selectType compares against. Each tag must equal the value
        // onClick passes for that view, or no button will highlight.
        mTypeAttitude.setTag(1);
        mTypeResponse.setOnClickListener(this);
        mTypeResponse.setTag(2);
        mTypeOther.setOnClickListener(this);
        mTypeOther.setTag(0);
        mSubmit.setOnClickListener(this);
        mEditText.addTextChangedListener(this);

        mBack.setOnClickListener(v -> onBackClick(v));
        // Submit starts disabled and covered because the text box is empty. onTextChanged toggles
        // both once text appears.
        mSubmit.setClickable(false);
        mSubmit.setDrawCover(true);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * payId may be null if the extra is missing. The load still runs, and onClick later blocks
     * submission with the error_pay toast.
     */
    @Override public void initData(Bundle instance) {
        payId  = getIntent().getStringExtra("payId");
        ((ComplaintPresenter) getPresenter()).loadComplaint(payId);
    }

    @Override public int getLayoutId() {
        return R.layout.activity_complaint;
    }

    @Override public ComplaintPresenter createPresenter() {
        return new ComplaintPresenter();
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Shows the current length against 300, so 12 characters gives "12/300". Any non-empty text
     * enables submit and removes the cover.
     */
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        int size = s.length();
        textCount.setText(size + "/300");
        if (size == 0) {
            mSubmit.setClickable(false);
            mSubmit.setDrawCover(true);
        } else {
            mSubmit.setClickable(true);
            mSubmit.setDrawCover(false);
        }
    }

    @Override public void afterTextChanged(Editable s) {

    }

    /**
     * Every PhotoItemView slot registers this activity as its click listener, so any slot click
     * lands in the instanceof branch and opens the picker.
     */
    @Override public void onClick(View v) {
        if (mTypeAttitude == v) {
            selectType(1);
        } else if (mTypeResponse == v) {
            selectType(2);
        } else if (mTypeOther == v) {
            selectType(0);
        } else if (v instanceof PhotoItemView) {
            pickPhotos();
        } else if (mSubmit == v) {
            // Without a payId there is nothing to appeal against, so nothing is sent.
            if (TextUtils.isEmpty(payId)) {
                showToast(R.string.error_pay);
                return;
            }
            ((ComplaintPresenter) getPresenter()).postComplaint(payId, selectedType, mEditText.getText().toString(), pictures);
        }
    }

    /**
     * Request code 4 ties the permission request to onRequestPermissionsResult, which retries this
     * method when permission is granted. The picker may return 3 - pictures.size() images, so with
     * one already picked it allows two more. Its result returns under code 160.
     */
    private void pickPhotos() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
        } else {
            PictureListActivity.start(this, "complaint", 3 - pictures.size(), false, false, 160);
        }
    }

    /**
     * Adds a 57dp square slot with a 15dp start margin and registers this activity for clicks and
     * removals. The slot is returned so addRemotePhoto can load an image into it.
     */
    public PhotoItemView addPhotoView()   {
        PhotoItemView photoView = new PhotoItemView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                DisplayUtils.dipToPx(57), DisplayUtils.dipToPx(57));
        lp.setMarginStart(DisplayUtils.dipToPx(15));
        photoView.setLayoutParams(lp);
        photoView.setOnClickListener(this);
        photoView.setPhotoRemoveListener(this);

        mPhotoContainer.addView(photoView);

        lastPhotoView = photoView;
        photoCount++;
        return photoView;
    }

    @Override
    public void onPhotoItemRemove(View view) {
        photoCount--;
        // The slot's tag holds the Picture set by addPicture, and removal from pictures goes by
        // equality.
        Picture picture = (Picture) view.getTag();
        pictures.remove(picture);
        Log.d("ComplaintActivity", "onPhotoItemRemove: " + photoCount);

        // 所有格子都已有图片时，再补一个空的添加格子
        int count = mPhotoContainer.getChildCount();
        boolean allHasPhoto = true;
        for (int i = 0; i < count; i++) {
            View v = mPhotoContainer.getChildAt(i);
            if (v.getTag() == null) {
                allHasPhoto = false;
                break;
            }
        }
        if (allHasPhoto) {
            if (photoCount < 3) {
                addPhotoView();
            }
        }
    }

    /**
     * Fills the newest slot and tags it with the Picture, which is how onPhotoItemRemove tells
     * filled slots from empty ones. It then adds a fresh empty slot while fewer than three exist.
     * Starting from one empty slot and picking two images: the first fills slot 1 and adds slot 2,
     * the second fills slot 2 and adds slot 3.
     */
    private void addPicture(Picture picture) {
        Glide.with(this).load(picture.path).into(lastPhotoView.getPhotoView());
        lastPhotoView.setShowCloseButton(true);
        lastPhotoView.setTag(picture);
        pictures.add(picture);
        if (photoCount < 3) {
            addPhotoView();
        }
    }

    /**
     * true means the complaint is already submitted: the button is covered, unclickable and shows
     * complaint_already. false reverts to the plain submit state.
     */
    public void setSubmitState(boolean submitState) {
        if (submitState) {
            mSubmit.setDrawCover(true);
            mSubmit.setClickable(false);
            mSubmit.setText(R.string.complaint_already);
        } else {
            mSubmit.setDrawCover(false);
            mSubmit.setClickable(true);
            mSubmit.setText(R.string.submit);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for picker request 160 is handled, and in that case the data intent is
        // read without a null check.
        if (resultCode == RESULT_OK && requestCode == 160) {
            if (FileUtils.isStorageAvailable()) {
                // Each returned picture fills the current last slot in order, adding a new slot
                // after each.
                List<Picture> list = data.getParcelableArrayListExtra("picture");
                for (Picture picture : list) {
                    addPicture(picture);
                }
            } else {
                ToastUtils.show("设备没有SD卡！");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                    String[] permissions,
                    int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 4) {
            // An empty grantResults array, as for a cancelled request, is treated the same as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickPhotos();
            } else {
                ToastUtils.show(getString(R.string.admit_sdcard));
            }
        }

    }

    /**
     * Casts every child of mTypeLayout to TextView and unboxes its tag. Every child must therefore
     * be a TextView with an Integer tag. A type with no matching tag is still stored but leaves
     * every option unselected.
     */
    public void selectType(int type) {
        selectedType = type;
        int count = mTypeLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView childAt = (TextView) mTypeLayout.getChildAt(i);
            if ((Integer) childAt.getTag() == type) {
                // 选择了这个
                childAt.setBackgroundResource(R.drawable.bg_item_complaint_select);
                childAt.setTextColor(getResources().getColor(R.color.text_color_blue_1));
            } else {
                childAt.setBackgroundResource(R.drawable.bg_item_complaint);
                childAt.setTextColor(getResources().getColor(R.color.text_color_1));
            }
        }
    }

    public void setContent(String content) {
        mEditText.setText(content);
    }

    /**
     * The new slot gets no tag and the URL is not added to pictures. These images are only
     * displayed and are not part of a later submission.
     */
    public void addRemotePhoto(String url) {
        PhotoItemView photoView = addPhotoView();
        Glide.with(this).load(url).into(photoView.getPhotoView());
    }

    /**
     * Inflates a row without a parent and appends it to mContainer, so rows appear in call order.
     */
    public void addProgressItem(String content, String time) {
        View childView = LayoutInflater.from(this)
                .inflate(R.layout.item_complaint_progress, null, false);
        TextView contentView = childView.findViewById(R.id.progress_content);
        TextView timeView = childView.findViewById(R.id.progress_time);
        contentView.setText(content);
        timeView.setText(time);
        mContainer.addView(childView);
    }
}
