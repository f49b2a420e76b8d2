/*
 * Base list adapter for chant rows. getView picks the first-row layout for position 0 and the
 * other layout for the rest, reusing a recycled view only when its stored type matches. It binds
 * the adapter's view fields onto that row with ButterKnife, then calls bindView, which subclasses
 * extend. These fields point at whichever row was bound last, so they are only meaningful inside
 * bindView for that row. Free-play combines each chant's own flag with the adapter-wide
 * allFreePlay flag, and it also decides whether the more button shows.
 */
package com.zalmelix.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalmelix.data.model.Browsable;
import com.zalmelix.data.model.Chant;
import com.zalmelix.team501.R;
import com.zalmelix.view.SilhouetteBitmap;
import com.squareup.picasso.Picasso;

import java.util.List;

public abstract class ChantsAdapterBase<T extends Browsable> extends BaseAdapter {

    public interface OnMoreButtonClickListener {
        void onMoreButtonClick(View v, Browsable chant);
    }

    /**
     * Replaced by setData; count, items and ids are read from it on each call, so it must not be
     * null.
     */
    private List<? extends Browsable> list;

    /**
     * Offset added to the position when picking a silhouette, so an adapter can start the cycle at
     * a different picture.
     */
    private final int initialSilhouette;

    protected final Context context;

    private final int firstRowLayoutId;
    private final int otherRowsLayoutId;

    private boolean allFreePlay;

    @Nullable
    @Bind(R.id.more_button)
    ImageButton buttonMore;

    @Nullable
    @Bind(R.id.silhouette)
    ImageView silhouetteView;

    private OnMoreButtonClickListener moreButtonClickListener;

    private boolean moreButtonVisible = true;

    /**
     * otherRowsLayoutId comes before firstRowLayoutId in this parameter list.
     */
    public ChantsAdapterBase(Context context, List<? extends Browsable> list, int otherRowsLayoutId, int firstRowLayoutId, int initialSilhouette, boolean allFreePlay) {
        this.list = list;

        this.initialSilhouette = initialSilhouette;
        this.firstRowLayoutId = firstRowLayoutId;
        this.otherRowsLayoutId = otherRowsLayoutId;
        this.context = context;
        this.allFreePlay = allFreePlay;
    }

    public boolean isChantFreePlay(Chant item) {
        // True when either the chant's own free-play flag or the adapter-wide flag is set.
        return item.getAppFreePlay() || allFreePlay;
    }

    public void setData(List<Browsable> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Browsable getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the chant id, which hasStableIds promises stays tied to the same item across data
        // changes.
        return list.get(position).getChant().getId();
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets type 0 and every other position type 1, matching the two view types
        // declared above.
        return (position == 0) ? 0 : 1;
    }


    public void setOnMoreButtonClickListener(OnMoreButtonClickListener listener) {
        this.moreButtonClickListener = listener;
    }

    public void setMoreButtonVisible(boolean visible) {
        moreButtonVisible = visible;
    }

    public boolean isMoreButtonVisible(int position) {
        // Hidden when turned off for the whole adapter or when this chant isn't free to play.
        return moreButtonVisible && isChantFreePlay(getItem(position).getChant());
    }

    public View newView(Context context, ViewGroup parent, int position) {
        // Inflated without a parent, so the root's layout params are not resolved against the
        // list.
        return LayoutInflater.from(context).inflate(this.getItemViewType(position) == 0 ? firstRowLayoutId : otherRowsLayoutId, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        // Every view inflated here stores its type under key_tag_viewtype, so a recycled view of
        // the other type is dropped and a new one inflated. The cast unboxes that tag, so any
        // convertView passed back must carry it.
        if (convertView == null || ((Integer) convertView.getTag(R.id.key_tag_viewtype)) != type) {
            convertView = newView(context, parent, position);
            convertView.setTag(R.id.key_tag_viewtype, type);
        }
        // Must run before bindView, because it repoints the view fields at this row.
        ButterKnife.bind(this, convertView);

        bindView(convertView, getItem(position), position);

        return convertView;
    }

    protected void bindView(View view, final Browsable chant, int position) {
        if (buttonMore != null) {
            // Shown only when this row allows it and a listener exists. The click listener is
            // replaced on every bind, so a recycled view reports the current row's chant, not the
            // one it showed before.
            buttonMore.setVisibility(isMoreButtonVisible(position) && moreButtonClickListener != null ? View.VISIBLE : View.GONE);

            if (moreButtonClickListener != null) {
                buttonMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreButtonClickListener.onMoreButtonClick(v, chant);
                    }
                });
            }
        }
        if (silhouetteView != null) {
            // Square: the height equals the team icon width in pixels.
            int w = (int) context.getResources().getDimension(R.dimen.team_icon_size);
            int h = w;

            int[] silhouetteColors = chant.getChant().getTeam().getTeamcolour().getSilhouetteColors();
            // Cycles through six pictures; with initialSilhouette 0, position 7 gives 7 % 6 = 1.
            int silhouetteNumber = (initialSilhouette + position) % 6;

            if (silhouetteColors == null) {
                // Without team silhouette colours, the picture is loaded from the team's path,
                // whose number is one-based, so index 1 loads picture 2. Otherwise
                // SilhouetteBitmap draws it from the zero-based index and the colours.
                Picasso.with(context).load(chant.getChant().getTeam().getSilhouettePath(silhouetteNumber + 1)).placeholder(R.drawable.image_placeholder).resize(w, h).into(silhouetteView);
            } else {
                new SilhouetteBitmap(silhouetteView).loadBitmap(silhouetteView, w, h, silhouetteNumber, silhouetteColors);
            }
        }
        // Stored as the untagged view tag; the view type lives under its own key.
        view.setTag(chant);
    }

}
