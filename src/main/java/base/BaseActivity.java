/*
 * Base activity that, when a subclass returns a layout id, sets that layout as content, keeps the
 * layout's toolbar and runs three setup hooks in order; it also offers a short toast helper.
 */
package base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fenvaro.video.videoplayer5.R;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * The app's screens. A screen that names its layout in getLayoutId gets it set as content, then
 * bindViews, initData and initObservers run in that order; other screens use onCreate as usual.
 */
public class BaseActivity extends AppCompatActivity {
    @Nullable
    private MaterialToolbar toolbarView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // With 0, neither the toolbar lookup nor the hooks run for that screen.
        if (layoutId != 0) {
            setContentView(layoutId);
            // findViewById gives null when the layout has no view with id toolbar, so
            // getToolbarView can return null.
            toolbarView = findViewById(R.id.toolbar);
            bindViews();
            initData();
            initObservers();
        }
    }

    /** The content layout, or 0 when the screen sets its own. */
    public int getLayoutId() {
        return 0;
    }

    protected void bindViews() {
    }

    protected void initData() {
    }

    protected void initObservers() {
    }

    /** The layout's toolbar (id toolbar), if it has one. */
    @Nullable
    public MaterialToolbar getToolbarView() {
        return toolbarView;
    }

    public void showToast(String message) {
        // Uses the short duration, with the activity as the toast's context.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
