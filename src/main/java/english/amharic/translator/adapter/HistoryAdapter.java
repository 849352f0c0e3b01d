/*
 * Feeds a swipeable list of saved translations, reversed from the given list and handed to the
 * session as its saved list. Each row shows truncated original and translated text and a heart
 * button whose icon follows the database favorite state; tapping the heart toggles the favorite
 * and refreshes. The trash button calls resetCount for the item's id and, only when that returns
 * true, drops the item from the adapter list and the session's favorites and saved lists. A search
 * text passed in makes the first bound row whose trimmed original text matches it animate once.
 */
package english.amharic.translator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import english.amharic.translator.R;
import english.amharic.translator.model.Translation;
import english.amharic.translator.database.TranslationDatabase;
import english.amharic.translator.tools.TranslationSession;
import english.amharic.translator.tools.TranslatorUtils;

import java.util.List;

public class HistoryAdapter extends BaseSwipeAdapter {

    Context context;
    List items;
    /**
     * Text to highlight; it must be non-null, since fillValues calls trim on it for every row.
     */
    private String searchText;
    private Boolean dirty;
    
    private String languageCode;

    public HistoryAdapter(Context context, List items, String text, String languageCode) {
        this.context = context;
        this.items = TranslatorUtils.reverseList(items);
        this.searchText = text;
        
        this.languageCode = languageCode;

        // Hands the adapter's own reversed list reference to the session through setSaved.
        TranslationSession.getInstance().setSaved(this.items);
    }

    /**
     * Builds a fresh row on every call; getSwipeLayoutResourceId(position) is always R.id.swipe,
     * so every row looks up the same swipe layout id.
     */
    @Override
    public View generateView(final int position, final ViewGroup parent) {

        View v = LayoutInflater.from(context).inflate(
                R.layout.listview_item, null);
        final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));

        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {

            }
        });

        v.findViewById(R.id.trash).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's position is read at the tap, since the row may have been made for
                        // another position.
                        int shown = ((AdapterView) parent).getPositionForView(v);
                        Translation trans = (Translation) items.get(shown);
                        // Nothing is removed and no toast shows unless the database reports that
                        // the reset succeeded.
                        if (TranslationDatabase.getInstance(context).resetCount(
                        		trans.getId())) {
                            items.remove(trans);
                            TranslationSession
                                    .getInstance()
                                    .getFavorites()
                                    .remove(trans);
                            TranslationSession.getInstance().getSaved()
                                    .remove(trans);
                            closeItem(shown);
                            swipeLayout.close();
                            removeShownLayouts(swipeLayout);
                            notifyDataSetChanged();
                            Toast.makeText(
                            		context,
                                    context.getResources().getString(
                                    		R.string.toast_delete_trans),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        return v;
    }

    @Override
    public void fillValues(final int position, final View convertView) {

        String s = ((Translation) items.get(position)).getOriginalText();
        
        // Animate the row matching the searched text once, then forget the search
        if (s.trim().equals(searchText.trim())) {
            // Clearing it stops the animation from repeating on later binds, but from then on any
            // row whose original text trims to empty also matches and animates.
            searchText = "";

            // Both animations get the same 100 ms delay on the same view, so the zoom out and the
            // zoom in are scheduled to start together.
            YoYo.with(Techniques.ZoomOut).duration(500L).delay(100L).playOn(convertView);

            YoYo.with(Techniques.ZoomIn).duration(500L).delay(100L).playOn(convertView);
        }

        // Cut to the R.integer.sub_string length with "... " appended, the same way as the
        // translated text below.
        String cad = s.length() > context.getResources().getInteger(
        		R.integer.sub_string) ? s.substring(
                0,
                context.getResources().getInteger(
                		R.integer.sub_string))
                + "... " : s;
        ((TextView) convertView.findViewById(R.id.txt_original))
                .setText(cad);

        TextView tvTVtranslation = (TextView) convertView
                .findViewById(R.id.txt_traduccion);
        s = ((Translation) items.get(position)).getTranslatedText();
        
        if (s.length() > context.getResources().getInteger(
        		R.integer.sub_string)) {
            s = s.substring(0, context.getResources().getInteger(
            		R.integer.sub_string))
                    + "... ";
        }

        tvTVtranslation.setText(s);

        final ImageButton ibBTTOfavorito = (ImageButton) convertView
                .findViewById(R.id.btto_favorito);
        // The heart icon is set from a database lookup on every bind, in both branches, so a
        // reused row never keeps the icon of its previous item.
        Translation trans = (Translation) items.get(position);
        if (TranslationDatabase.getInstance(context).isFavorite(
        		trans.getId())) {
            ibBTTOfavorito.setImageResource(R.drawable.heart);
        } else {
            ibBTTOfavorito.setImageResource(R.drawable.heart_outline);
        }

        ibBTTOfavorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false return from toggleFavorite shows the filled heart and true shows the
                // outline; notifyDataSetChanged then rebinds the row, which sets the icon again
                // from isFavorite.
                if (!TranslationDatabase.getInstance(v.getContext())
                        .toggleFavorite(
                        		((Translation) items.get(position))
                                        .getId())) {
                    ibBTTOfavorito.setImageResource(R.drawable.heart);
                } else {
                    ibBTTOfavorito
                            .setImageResource(R.drawable.heart_outline);
                }
                notifyDataSetChanged();
            }
        });
        dirty = false;

    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than an item; code that needs the Translation must read items
        // directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it shifts when an earlier row is deleted.
        return position;
    }

}
