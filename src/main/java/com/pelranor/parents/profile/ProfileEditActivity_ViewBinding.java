/*
 * Connects ProfileEditActivity's layout to its fields and click handlers. The constructor looks up
 * each view by id, stores it in the activity's field, and attaches click listeners that call
 * onImagePressed, onDeletePressed, screenPressed, clearNamePressed and donePressed. The views that
 * carry listeners are also kept here so that unbind can detach them. unbind undoes all of this and
 * can succeed only once per binding.
 */
package com.pelranor.parents.profile;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileEditActivity_ViewBinding extends PelraNorActivity_ViewBinding {
    /**
     * The bound activity. It becomes null in unbind, which is how a second unbind is detected.
     */
    private ProfileEditActivity target;

    /**
     * These fields are kept only so unbind can remove each view's click listener.
     */
    private View profileImageView;
    private View deleteButtonView;
    private View screenLayoutView;
    private View clearImageView;
    private View doneButtonView;

    @UiThread
    public ProfileEditActivity_ViewBinding(ProfileEditActivity target) {
        // Without an explicit root, lookups start at the window's decor view, so the content view
        // must already be set, as onCreate does before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProfileEditActivity_ViewBinding(final ProfileEditActivity target, View source) {
        // The superclass binds the inherited views before this class binds its own.
        super(target, source);

        this.target = target;

        // A required lookup throws if the id is missing or the view has the wrong type; the quoted
        // text names the field or method in that error.
        target.titleText = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'titleText'", TextView.class);
        target.clickToAddText = Utils.findRequiredViewAsType(source, R.id.click_to_add_text, "field 'clickToAddText'", TextView.class);
        // profile_image is both a field and a click target, so it is found once, cast for the
        // field, and given a listener.
        View view = Utils.findRequiredView(source, R.id.profile_image, "field 'profileImage' and method 'onImagePressed'");
        target.profileImage = Utils.castView(view, R.id.profile_image, "field 'profileImage'", CircleImageView.class);
        profileImageView = view;
        // The debouncing listener ignores a click that comes right after another, so a double tap
        // runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onImagePressed();
            }
        });
        target.editImage = Utils.findRequiredViewAsType(source, R.id.edit_picture, "field 'editImage'", ImageView.class);
        target.nameInputLayout = Utils.findRequiredViewAsType(source, R.id.name_input_layout, "field 'nameInputLayout'", RelativeLayout.class);
        target.nameInput = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameInput'", EditText.class);
        view = Utils.findRequiredView(source, R.id.delete_button, "field 'deleteButton' and method 'onDeletePressed'");
        target.deleteButton = Utils.castView(view, R.id.delete_button, "field 'deleteButton'", Button.class);
        deleteButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDeletePressed();
            }
        });
        // profile_edit_layout has only a click handler and no field, so it is kept here solely for
        // unbind.
        view = Utils.findRequiredView(source, R.id.profile_edit_layout, "method 'screenPressed'");
        screenLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.screenPressed();
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_image, "method 'clearNamePressed'");
        clearImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clearNamePressed();
            }
        });
        view = Utils.findRequiredView(source, R.id.done_button, "method 'donePressed'");
        doneButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.donePressed();
            }
        });
    }

    @Override
    public void unbind() {
        ProfileEditActivity target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleText = null;
        target.clickToAddText = null;
        target.profileImage = null;
        target.editImage = null;
        target.nameInputLayout = null;
        target.nameInput = null;
        target.deleteButton = null;

        // Removing the listeners stops the views from reaching the activity through these
        // anonymous classes.
        profileImageView.setOnClickListener(null);
        profileImageView = null;
        deleteButtonView.setOnClickListener(null);
        deleteButtonView = null;
        screenLayoutView.setOnClickListener(null);
        screenLayoutView = null;
        clearImageView.setOnClickListener(null);
        clearImageView = null;
        doneButtonView.setOnClickListener(null);
        doneButtonView = null;

        // The parent's bindings are released last, after this class has cleared its own.
        super.unbind();
    }
}
