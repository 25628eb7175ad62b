/*
 * Shows one drawing lesson as a full-screen dialog. A ViewPager pages through the lesson's steps,
 * alongside page labels, an optional text popup, a favorite toggle and a store rating button on
 * the last step. newInstance takes the full lesson list and an index that, in favorites mode,
 * counts into the favorites sublist, and getSelectedHowToDrawCars maps that index back to the full
 * list. onPause writes the current page for each lesson, and the whole list with its favorite
 * flags, to shared preferences. After recreation, onCreateView rebuilds the list from that JSON
 * before it reads the saved page and index.
 */
package cyrator.apphowtodrawcars;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class SlideShowHowToDrawCarsFragment extends DialogFragment {
    /**
     * Preferences key for this lesson's last page, built from the full-list index, for example
     * selectedhowToDrawCars-3.
     */
    private String SAVEID;
    /**
     * Counts into the full list, or into howToDrawCarsFavorites when isFavorite is true.
     */
    private int selectedhowToDrawCars = 0;
    private int page = 0;
    private SharedPreferences sharedPreferences;
    private TextView lblLeft, lblRight;
    /**
     * Steps of the selected lesson, one per pager page; getCount and every label read this list.
     */
    private ArrayList<ItemDrawingCars> itemDrawingCars;
    private Button btn_rate_app;
    private ArrayList<HowToDrawCars> howToDrawCars = new ArrayList<>();
    private ArrayList<HowToDrawCars> howToDrawCarsFavorites = new ArrayList<>();
    private Animation anim_favorite;
    private ToggleButton button_favorite;
    private boolean isFavorite;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("keyPage", page);
        // The entry is saved by its index in the full list, as the favorites rebuilt on restore
        // lose it when it was unchecked here.
        outState.putBoolean("keyIsFavorite", false);
        outState.putInt("keySelectedHowToDrawCars", getSelectedHowToDrawCars());
    }

    /**
     * The lists are kept by reference, so favorite flags set here change the caller's
     * HowToDrawCars objects too.
     */
    static SlideShowHowToDrawCarsFragment newInstance(ArrayList<HowToDrawCars> howToDrawCars, ArrayList<HowToDrawCars> howToDrawCarsFavorites, int _selectedhowToDrawCars, boolean _isFavorite) {
        SlideShowHowToDrawCarsFragment f = new SlideShowHowToDrawCarsFragment();
        f.howToDrawCars = howToDrawCars;
        f.howToDrawCarsFavorites = howToDrawCarsFavorites;
        f.selectedhowToDrawCars = _selectedhowToDrawCars;
        f.isFavorite = _isFavorite;
        // In favorites mode the passed favorites list is replaced by one filtered from the full
        // list, so the index is measured against the full list's current flags.
        if (_isFavorite) {
            f.howToDrawCarsFavorites = new ArrayList<>();
            for (HowToDrawCars i : howToDrawCars) {
                if (i.isFavorite())
                    f.howToDrawCarsFavorites.add(i);
            }
        }
        return f;
    }

    private void createAdMob(View view){
        // Initializes the Mobile Ads SDK, then requests a banner for the layout's adView.
        MobileAds.initialize(getActivity(), initializationStatus -> {});
        AdView mAdView = view.findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.lessons_fragment, container, false);
        sharedPreferences = getActivity().getSharedPreferences("HowToDrawingCars", Context.MODE_PRIVATE);
        // After recreation the field values are gone, so the list comes back from the JSON that
        // onPause stored, and the favorites are filtered from it again.
        if (savedInstanceState != null) {
            howToDrawCars = getSavedHowToDrawCars();
            howToDrawCarsFavorites = getFavorits(howToDrawCars);
            page = savedInstanceState.getInt("keyPage");
            isFavorite = savedInstanceState.getBoolean("keyIsFavorite");
            selectedhowToDrawCars = savedInstanceState.getInt("keySelectedHowToDrawCars");
        }else {
            // A fresh dialog resumes on the page last saved for this lesson, or page 0 if none was
            // saved.
            SAVEID = "selectedhowToDrawCars-" + getSelectedHowToDrawCars();
            page = sharedPreferences.getInt(SAVEID, 0);
        }
        createAdMob(v);
        // Rebuilt here so that after a restore the key matches the restored index, which onPause
        // then uses.
        SAVEID = "selectedhowToDrawCars-" + getSelectedHowToDrawCars();
        itemDrawingCars = howToDrawCars.get(getSelectedHowToDrawCars()).getItemDrawingCars();

        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v1 -> dismiss());
        // Set once from the starting page; paging does not update the title.
        toolbar.setTitle(itemDrawingCars.get(page).getName());
        ViewPager viewPager = v.findViewById(R.id.viewpager);
        viewPager.setPageTransformer(true, new CubeTransformer());
        lblLeft = v.findViewById(R.id.left_page);
        Button lblText = v.findViewById(R.id.buttonText);
        lblRight = v.findViewById(R.id.right_page);
        btn_rate_app = v.findViewById(R.id.buttonRate);
        // The right label shows the total step count, for example 12 for a twelve-step lesson.
        lblRight.setText(String.format("%d", itemDrawingCars.size()));

        // Visibility is decided from the starting page only, while the click handler reads
        // whichever page is current when tapped.
        if (itemDrawingCars.get(page).getContent().trim().isEmpty())
            lblText.setVisibility(View.INVISIBLE);
        else {
            lblText.setOnClickListener(v1 -> {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                dialog.setContentView(R.layout.custom_dialog);
                TextView dialogText = dialog.findViewById(R.id.text);
                dialogText.setText(itemDrawingCars.get(page).getContent());
                dialog.show();
            });
        }
        // Tries the store app's market link first, and falls back to the web page when no activity
        // can handle it.
        btn_rate_app.setOnClickListener(v1 -> {
            String appPackageName = getActivity().getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });

        anim_favorite = createAnimateFavorite();
        button_favorite = v.findViewById(R.id.button_favorite);
        // The listener is attached before setChecked, so a state change there also plays the
        // animation and writes the same flag back.
        button_favorite.setOnCheckedChangeListener((buttonView, isChecked) -> {
            buttonView.startAnimation(anim_favorite);
            howToDrawCars.get(getSelectedHowToDrawCars()).setFavorite(isChecked);
        });
        button_favorite.setChecked(howToDrawCars.get(getSelectedHowToDrawCars()).isFavorite());

        viewPager.setAdapter(new MyViewPagerAdapter());
        ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                page = position;
                lblLeft.setText(String.format("%d", page + 1));

                // With 5 steps, position 4 gives page + 1 == 5, so the count is hidden and the
                // rate button shown in its place.
                if (page + 1 == itemDrawingCars.size()) {
                    lblRight.setVisibility(View.GONE);
                    btn_rate_app.setVisibility(View.VISIBLE);
                } else {
                    // Only a return from the last page needs the swap back; other moves leave the
                    // views unchanged.
                    if (lblRight.getVisibility() == View.GONE) {
                        lblRight.setVisibility(View.VISIBLE);
                        btn_rate_app.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixel) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        };
        viewPager.addOnPageChangeListener(onPageChange);
        // Jumping without animation to the restored page fires onPageSelected only when it leaves
        // the pager's first page, so the page shown here fills the labels itself.
        viewPager.setCurrentItem(page, false);
        onPageChange.onPageSelected(page);
        return v;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies the slide-in style to the dialog's window, which exists only after the dialog is
        // created.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, for the full-screen theme without a
        // title bar to apply.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the page under this lesson's key and the full list, including favorite flags, as
        // JSON, which getSavedHowToDrawCars reads back.
        sharedPreferences.edit().putInt(SAVEID, page).apply();
        sharedPreferences.edit().putString("keyAllItemDrawingCars", new Gson().toJson(howToDrawCars)).apply();
    }

    /**
     * Each page's view object is the inflated view itself, which is why isViewFromObject compares
     * by identity.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        @Override
        public int getCount() {
            return itemDrawingCars.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.content_how_to_draw_cars_fragment, container, false);

            ItemDrawingCars item = itemDrawingCars.get(position);

            ImageView imageViewPreview = view.findViewById(R.id.image_preview);
            // Shows the no_image drawable while loading, and a half-size thumbnail before the full
            // image.
            Glide.with(getActivity())
                    .load(item.getImage())
                    .placeholder(R.drawable.no_image)
                    .thumbnail(0.5f)
                    .into(imageViewPreview);

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that instantiateItem added, so only pages near the current one stay
            // attached.
            container.removeView((View) object);
        }
    }

    /**
     * Keeps the order of the input, so index i in the result is the i-th favorite in the full
     * list.
     */
    static ArrayList<HowToDrawCars> getFavorits(ArrayList<HowToDrawCars> data) {
        ArrayList<HowToDrawCars> favorits = new ArrayList<>();
        for (HowToDrawCars i : data)
            if (i.isFavorite())
                favorits.add(i);
        return favorits;
    }

    private ArrayList<HowToDrawCars> getSavedHowToDrawCars() {
        ArrayList<HowToDrawCars> result = new ArrayList<>();
        String key_itemdrawingCars = sharedPreferences.getString("keyAllItemDrawingCars", "");

        // With nothing saved, the empty string skips parsing and an empty list is returned.
        if (!key_itemdrawingCars.isEmpty())
            result = new Gson().fromJson(key_itemdrawingCars, new TypeToken<ArrayList<HowToDrawCars>>() {
            }.getType());
        return result;
    }

    /**
     * For a full list [A,B,C,D,E] with favorites [C,E], index 1 picks E, and indexOf returns 4. An
     * index past the favorites' end gives 0.
     */
    private int getSelectedHowToDrawCars() {
        if (isFavorite) {
            if (selectedhowToDrawCars < howToDrawCarsFavorites.size()) {
                return howToDrawCars.indexOf(howToDrawCarsFavorites.get(selectedhowToDrawCars));
            } else {
                return 0;
            }
        } else {
            return selectedhowToDrawCars;
        }
    }

    private Animation createAnimateFavorite() {
        // Grows from 70% to 100% around a point 70% across and down the view, over 500 ms with a
        // bounce, and fillAfter keeps the final size.
        ScaleAnimation animA = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.7f, Animation.RELATIVE_TO_SELF, 0.7f);
        animA.setFillAfter(true);
        animA.setDuration(500);
        animA.setInterpolator(new BounceInterpolator());
        return animA;
    }
}
