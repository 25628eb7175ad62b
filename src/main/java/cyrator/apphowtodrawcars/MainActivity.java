/*
 * Builds the car list from the list saved in shared preferences, or from the bundled cars.json
 * asset when nothing is saved yet. It shows that list in a ListView and opens
 * SlideShowHowToDrawCarsFragment on a tap. showCars recomputes the favorites sublist and refills
 * the adapter on every resume and every checkbox change, so favorite flags changed in the
 * slideshow appear once the activity resumes or the box is toggled. The tapped position indexes
 * whichever list the checkbox selects, and both lists travel with it.
 */
package cyrator.apphowtodrawcars;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * The list of cars. Tapping a car opens its slideshow; with "Favorites" checked only the favorite
 * cars are listed, and the slideshow counts the tapped row into them.
 */
public class MainActivity extends AppCompatActivity {
    private ArrayList<HowToDrawCars> howToDrawCars;
    /**
     * The click listener reads this at tap time, so when the box is checked the tapped position
     * indexes this list.
     */
    private ArrayList<HowToDrawCars> howToDrawCarsFavorites;
    private ArrayAdapter<HowToDrawCars> adapter;
    private CheckBox checkFavorites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The slideshow saves the whole list with its favorite flags; until then the shipped data
        // file holds it.
        String saved = getSharedPreferences("HowToDrawingCars", Context.MODE_PRIVATE).getString("keyAllItemDrawingCars", "");
        // An empty string means nothing was saved yet, so the asset is read; try-with-resources
        // closes either reader.
        try (Reader reader = saved.isEmpty() ? new InputStreamReader(getAssets().open("cars.json")) : new StringReader(saved)) {
            howToDrawCars = new Gson().fromJson(reader, new TypeToken<ArrayList<HowToDrawCars>>() {
            }.getType());
        } catch (IOException e) {
            // An unreadable asset or saved list ends startup here instead of leaving the list
            // null.
            throw new IllegalStateException(e);
        }
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.list);
        list.setAdapter(adapter);
        // checkFavorites is assigned only below, but this lambda runs only on a tap, after
        // onCreate has finished.
        list.setOnItemClickListener((parent, view, position, id) -> SlideShowHowToDrawCarsFragment
                .newInstance(howToDrawCars, howToDrawCarsFavorites, position, checkFavorites.isChecked())
                .show(getSupportFragmentManager(), "slideshow"));
        checkFavorites = findViewById(R.id.favorites);
        checkFavorites.setOnCheckedChangeListener((buttonView, isChecked) -> showCars());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so the adapter is first filled here.
        showCars();
    }

    private void showCars() {
        howToDrawCarsFavorites = SlideShowHowToDrawCarsFragment.getFavorits(howToDrawCars);
        // Clearing first keeps a refill from doubling the rows.
        adapter.clear();
        adapter.addAll(checkFavorites.isChecked() ? howToDrawCarsFavorites : howToDrawCars);
    }
}
