package english.amharic.translator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import english.amharic.translator.R;
import english.amharic.translator.adapter.HistoryAdapter;
import english.amharic.translator.database.TranslationDatabase;
import english.amharic.translator.gcm.GCMRegistrationIntentService;
import english.amharic.translator.setting.LocalSharedPrefManager;
import english.amharic.translator.tools.TranslationSession;
import english.amharic.translator.tools.TranslatorUtils;

/**
 * Launcher screen: translates the typed text between the language pair of the settings, swaps the
 * pair and lists the most used translations. Its menu opens the favourites and the settings.
 */
public class MainActivity extends AppCompatActivity
{
	/**
	 * Sent to the push server by ServerRegistrationTask. Nothing gives it a value, and JSONObject
	 * leaves a null out.
	 */
	public static String email;

	View loadingView;
	Animation loadingAnimation;
	String lastTranslation;

	private TranslationDatabase db;
	private EditText input;
	private TextView fromLabel;
	private TextView toLabel;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));

		// The prebuilt database must be in place before any query.
		db = TranslationDatabase.getInstance(this);
		db.initialize();

		input = (EditText) findViewById(R.id.texto);
		fromLabel = (TextView) findViewById(R.id.lbl_desde);
		toLabel = (TextView) findViewById(R.id.lbl_hacia);
		listView = (ListView) findViewById(R.id.lista_trad);
		loadingView = findViewById(R.id.loading);
		loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		loadingAnimation.setDuration(1000);
		loadingAnimation.setRepeatCount(Animation.INFINITE);

		findViewById(R.id.btn_traducir).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				translate(input.getText().toString());
			}
		});

		findViewById(R.id.btn_swap).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String from = LocalSharedPrefManager.getLangFrom(MainActivity.this);
				LocalSharedPrefManager.setLangFrom(MainActivity.this, LocalSharedPrefManager.getLangTo(MainActivity.this));
				LocalSharedPrefManager.setLangTo(MainActivity.this, from);
				showHistory("", LocalSharedPrefManager.getLangTo(MainActivity.this));
			}
		});

		showHistory("", LocalSharedPrefManager.getLangTo(this));

		// Nothing else starts the push registration.
		startService(new Intent(this, GCMRegistrationIntentService.class));
	}

	private void translate(String text)
	{
		if (text.trim().length() == 0)
		{
			Toast.makeText(this, R.string.message_empty, Toast.LENGTH_LONG).show();
		}
		else if (!TranslatorUtils.isNetworkAvailable(this))
		{
			Toast.makeText(this, R.string.toal_notraslate, Toast.LENGTH_LONG).show();
		}
		else
		{
			loadingView.startAnimation(loadingAnimation);
			new TranslateTask(this).execute(text, LocalSharedPrefManager.getLangFrom(this), LocalSharedPrefManager.getLangTo(this));
		}
	}

	/**
	 * Called by TranslateTask once the translation is stored: the list is rebuilt, and the row whose
	 * original is text is animated.
	 */
	void onTranslationSaved(String text, String languageCode)
	{
		loadingView.clearAnimation();
		loadingAnimation.cancel();
		showHistory(text, languageCode);
	}

	// Shows the language pair of the settings and the top translations
	private void showHistory(String text, String languageCode)
	{
		String from = LocalSharedPrefManager.getLangFrom(this);
		String to = LocalSharedPrefManager.getLangTo(this);
		fromLabel.setText(TranslatorUtils.getLabelForLanguage(from, this));
		toLabel.setText(TranslatorUtils.getLabelForLanguage(to, this));
		listView.setAdapter(new HistoryAdapter(this, db.getTopTranslations(from, to), text, languageCode));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.action_favoritos:
				// FavoritesActivity lists the session's recents.
				TranslationSession.getInstance().setRecents(db.getFavorites());
				startActivity(new Intent(this, FavoritesActivity.class));
				return true;

			case R.id.action_settings:
				startActivity(new Intent(this, LocalSharedPrefManager.class));
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
