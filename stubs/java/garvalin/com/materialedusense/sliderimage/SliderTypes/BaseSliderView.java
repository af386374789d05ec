package garvalin.com.materialedusense.sliderimage.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Stand-in for garvalin.com.materialedusense.sliderimage.SliderTypes.BaseSliderView from the
 * maker's widget library (not served): one page of a SliderLayout, with its image URL, title,
 * description, scale type, extra bundle and click listener.
 */
public abstract class BaseSliderView {

    /** Tag of the description area in a page view, which DescriptionAnimation moves in. */
    public static final String DESCRIPTION_TAG = "slider_description";

    public enum ScaleType {
        Fit
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context context;
    private String title;
    private String description;
    private String imageUrl;
    private ScaleType scaleType = ScaleType.Fit;
    private Bundle bundle;
    private OnSliderClickListener onSliderClickListener;
    private View view;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView title(String title) {
        this.title = title;
        return this;
    }

    public BaseSliderView description(String description) {
        this.description = description;
        return this;
    }

    public BaseSliderView image(String url) {
        this.imageUrl = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.onSliderClickListener = listener;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** The page view, built once and reused while the slider shows this page. */
    public View getView() {
        if (view == null) {
            view = createView();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSliderClickListener != null) {
                        onSliderClickListener.onSliderClick(BaseSliderView.this);
                    }
                }
            });
        }
        return view;
    }

    protected abstract View createView();

    /** Loads the image URL (if any) into the page's image view with Picasso. */
    protected void bindImage(ImageView target) {
        if (scaleType == ScaleType.Fit) {
            target.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if (imageUrl != null && !imageUrl.trim().isEmpty()) {
            try {
                Picasso.with(context).load(imageUrl).into(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
