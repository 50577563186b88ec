/*
 * Shows one editing feature in a RecyclerView row, records a one-time exposure event for each
 * adapter position it is bound to, and on click asks the payment helper whether the feature is
 * unlocked. onBindViewHolder tags the row view with featureId. onClick switches on that tag, picks
 * a product key and hands payWithCallback a lambda that calls the matching handler. A handler acts
 * only when isPurchased is true. It then opens the detail module, opens the editor with a function
 * name, or shows an ad, and logs a "feed" click. The static fromType and fromPosition are shared
 * by every instance, and openDetail reads them right after a handler writes them.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.photoart.comics.MainApplication;
import com.global.pay.common.PayHelper;
import com.smoother.slimming.eyelid.autobeauty.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance is its own click listener, so every row it binds shares one listener, and the
 * feature to run is read back from the view tag rather than from a field.
 */
public class FeatureItem extends ListAdapterBase implements View.OnClickListener {
    /**
     * Static, so it is shared by all items. A detail handler sets it together with fromType just
     * before calling openDetail, which copies both into the bundle as from_p and from_t.
     */
    public static int fromPosition;
    public static int fromType;
    public int iconRes;
    public String label;
    public int featureId;
    /**
     * Adapter positions already reported. Nothing removes entries, so a row that scrolls away and
     * is rebound at the same position is not logged twice.
     */
    public List<Integer> shownPositions = new ArrayList<>();
    /**
     * Scratch flag for the last markShown scan. It is reset to false at the start of each scan
     * when the list is non-empty.
     */
    public boolean duplicate = false;

    public FeatureItem(int iconRes, String label, int featureId) {
        this.iconRes = iconRes;
        this.label = label;
        this.featureId = featureId;
    }

    /**
     * Runs as the payWithCallback lambda body. When unlocked, it selects detail type 1 at position
     * 5, opens the detail screen and logs the click. Every path returns null, as do all the other
     * handlers.
     */
    private ActionResult removeDarkCircles(View view, String id, Boolean isPurchased) {
        if (isPurchased) {
            fromType = 1;
            fromPosition = 5;
            openDetail(view);
            reportClick("feed", id);
        }
        return null;
    }

    /**
     * Shows an ad with a fixed placement id instead of opening a module. The cast requires the
     * clicked view's context to be an Activity.
     */
    private ActionResult hat(View view, String id, Boolean isPurchased) {
        if (isPurchased) {
            AdHelper.showAd((Activity) view.getContext(), "11491124");
            reportClick("feed", id);
        }
        return null;
    }

    private ActionResult abs(View view, String id, Boolean isPurchased) {
        if (isPurchased) {
            fromType = 2;
            fromPosition = 0;
            openDetail(view);
            reportClick("feed", id);
        }
        return null;
    }

    private ActionResult tattoo(View view, String id, Boolean isPurchased) {
        if (isPurchased) {
            fromType = 2;
            fromPosition = 2;
            openDetail(view);
            reportClick("feed", id);
        }
        return null;
    }

    private ActionResult thinFace(View view, String id, Boolean isPurchased) {
        if (isPurchased) {
            fromType = 1;
            fromPosition = 2;
            openDetail(view);
            reportClick("feed", id);
        }
        return null;
    }

    /**
     * Unlike the openDetail handlers, this sets both router flags and targets the from_main entry
     * with RES 4 and no from_t or from_p, so the static fields keep whatever values they last
     * held.
     */
    private ActionResult filter(View view, String id, Boolean isPurchased) {
        if (isPurchased) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(ModuleRouter.EXTRA_FLAG_ONE, true);
            bundle.putBoolean(ModuleRouter.EXTRA_FLAG_TWO, true);
            bundle.putString("RES", "4");
            ModuleRouter.openModule((Activity) view.getContext(), "from_main", bundle);
            reportClick("feed", id);
        }
        return null;
    }

    private ActionResult longLegs(View view, String id, Boolean isPurchased) {
        if (isPurchased) {
            fromType = 2;
            fromPosition = 4;
            openDetail(view);
            reportClick("feed", id);
        }
        return null;
    }

    private ActionResult whiteTeeth(View view, String id, Boolean isPurchased) {
        if (isPurchased) {
            fromType = 1;
            fromPosition = 7;
            openDetail(view);
            reportClick("feed", id);
        }
        return null;
    }

    /**
     * Goes through openWithFunction, which passes the function name under the key "function" to
     * the from_main entry; graffiti and erasePen work the same way.
     */
    private ActionResult waterRipple(View view, String id, Boolean isPurchased) {
        if (isPurchased) {
            openWithFunction(view, "water");
            reportClick("feed", id);
        }
        return null;
    }

    private ActionResult graffiti(View view, String id, Boolean isPurchased) {
        if (isPurchased) {
            openWithFunction(view, "graffiti");
            reportClick("feed", id);
        }
        return null;
    }

    private ActionResult erasePen(View view, String id, Boolean isPurchased) {
        if (isPurchased) {
            openWithFunction(view, "remover");
            reportClick("feed", id);
        }
        return null;
    }

    private ActionResult hairColor(View view, String id, Boolean isPurchased) {
        if (isPurchased) {
            fromType = 0;
            fromPosition = 4;
            openDetail(view);
            reportClick("feed", id);
        }
        return null;
    }

    private ActionResult lipstick(View view, String id, Boolean isPurchased) {
        if (isPurchased) {
            fromType = 0;
            fromPosition = 2;
            openDetail(view);
            reportClick("feed", id);
        }
        return null;
    }

    private ActionResult beard(View view, String id, Boolean isPurchased) {
        if (isPurchased) {
            AdHelper.showAd((Activity) view.getContext(), "14446359");
            reportClick("feed", id);
        }
        return null;
    }

    private ActionResult glasses(View view, String id, Boolean isPurchased) {
        if (isPurchased) {
            AdHelper.showAd((Activity) view.getContext(), "11422343");
            reportClick("feed", id);
        }
        return null;
    }

    private ActionResult colorLenses(View view, String id, Boolean isPurchased) {
        if (isPurchased) {
            fromType = 0;
            fromPosition = 8;
            openDetail(view);
            reportClick("feed", id);
        }
        return null;
    }

    /**
     * Builds fd_pos from the position, treating the list as rows of two. Position 4 gives row 2
     * and is even, so the value is "2-2". Position 5 gives row 2 and is odd, so the row is bumped
     * and the value is "3-1". fd_tp carries the raw position.
     */
    public final void reportExposure(int position) {
        int row = position / 2;
        String fdPosition;
        if (position % 2 == 0) {
            fdPosition = row + "-2";
        } else {
            fdPosition = (row + 1) + "-1";
        }
        shownPositions.add(position);
        JSONObject json = new JSONObject();
        try {
            json.put("fd_tp", position);
            json.put("fd_pos", fdPosition);
            Analytics2.init(MainApplication.getInstance());
            Analytics2.track("fd_sh", json);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Reports a position only the first time it is seen, using a linear scan over shownPositions.
     * For example, with [0, 1] recorded, binding 1 sets duplicate and does nothing, while binding
     * 2 adds it and reports it. The empty-list branch does the same add-and-report without
     * scanning.
     */
    public final void markShown(int position) {
        if (shownPositions.size() > 0) {
            duplicate = false;
            for (int i = 0; i < shownPositions.size(); i++) {
                if (shownPositions.get(i) == position) duplicate = true;
            }
            if (!duplicate) {
                shownPositions.add(position);
                reportExposure(position);
            }
        } else {
            shownPositions.add(position);
            reportExposure(position);
        }
    }

    /**
     * Route for the in-editor functions: RES "1", ad_from 1001 and the function name. Only
     * EXTRA_FLAG_ONE is set here.
     */
    public final void openWithFunction(View view, String function) {
        Bundle bundle = new Bundle();
        bundle.putString("RES", "1");
        bundle.putInt("ad_from", 1001);
        bundle.putBoolean(ModuleRouter.EXTRA_FLAG_ONE, true);
        bundle.putString("function", function);
        ModuleRouter.openModule((Activity) view.getContext(), "from_main", bundle);
    }

    /**
     * Reads fromType and fromPosition at call time, so callers must assign both first. Every
     * detail handler does this on the lines just before.
     */
    public final void openDetail(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("RES", "4");
        bundle.putInt("from_t", fromType);
        bundle.putInt("from_p", fromPosition);
        bundle.putBoolean(ModuleRouter.EXTRA_FLAG_ONE, true);
        ModuleRouter.openModule((Activity) view.getContext(), "from_rec_detail", bundle);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast requires the adapter to have created this holder as an ItemHolder.
        ItemHolder iHolder = (ItemHolder) holder;

        ImageView imageView = (ImageView) iHolder.findView(R.id.img_item);
        imageView.setImageResource(iconRes);
        iHolder.setText(R.id.txt_item, label);

        // The listener and the featureId tag must both be set here, because onClick depends on the
        // tag to choose the feature.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(featureId);

        // Binding is the only place exposure logging starts, so an item that is never bound is
        // never reported.
        markShown(position);
    }

    @Override
    public void onClick(final View v) {
        // Unboxes the Integer that onBindViewHolder stored. A view reaching here without that tag
        // would fail the cast.
        int tag = (int) v.getTag();
        // The id for click logging comes from this instance's featureId, which is the same value
        // as the tag for rows this instance bound.
        final String id = "" + featureId;
        // Ids 1 to 16 each map to one product key and one handler. Any other id matches no case
        // and the click does nothing.
        switch(tag) {
            case 1:
                PayHelper.getInstance().payWithCallback(v.getContext(), "fun_thin_face", isPurchased -> {
                    return thinFace(v, id, isPurchased);
                });
                break;

            case 2:
                PayHelper.getInstance().payWithCallback(v.getContext(), "fun_filter", isPurchased -> {
                    return filter(v, id, isPurchased);
                });
                break;

            case 3:
                PayHelper.getInstance().payWithCallback(v.getContext(), "fun_lipstick", isPurchased -> {
                    return lipstick(v, id, isPurchased);
                });
                break;

            case 4:
                PayHelper.getInstance().payWithCallback(v.getContext(), "fun_beard", isPurchased -> {
                    return beard(v, id, isPurchased);
                });
                break;

            case 5:
                PayHelper.getInstance().payWithCallback(v.getContext(), "fun_glasses", isPurchased -> {
                    return glasses(v, id, isPurchased);
                });
                break;

            case 6:
                PayHelper.getInstance().payWithCallback(v.getContext(), "fun_color_lenses", isPurchased -> {
                    return colorLenses(v, id, isPurchased);
                });
                break;

            case 7:
                PayHelper.getInstance().payWithCallback(v.getContext(), "fun_remove_dark_circles", isPurchased -> {
                    return removeDarkCircles(v, id, isPurchased);
                });
                break;

            case 8:
                PayHelper.getInstance().payWithCallback(v.getContext(), "fun_hat", isPurchased -> {
                    return hat(v, id, isPurchased);
                });
                break;

            case 9:
                PayHelper.getInstance().payWithCallback(v.getContext(), "fun_abs", isPurchased -> {
                    return abs(v, id, isPurchased);
                });
                break;

            case 10:
                PayHelper.getInstance().payWithCallback(v.getContext(), "fun_tattoo", isPurchased -> {
                    return tattoo(v, id, isPurchased);
                });
                break;

            case 11:
                PayHelper.getInstance().payWithCallback(v.getContext(), "fun_long legs", isPurchased -> {
                    return longLegs(v, id, isPurchased);
                });
                break;

            case 12:
                PayHelper.getInstance().payWithCallback(v.getContext(), "fun_white_tooth", isPurchased -> {
                    return whiteTeeth(v, id, isPurchased);
                });
                break;

            case 13:
                PayHelper.getInstance().payWithCallback(v.getContext(), "fun_water ripple", isPurchased -> {
                    return waterRipple(v, id, isPurchased);
                });
                break;

            case 14:
                PayHelper.getInstance().payWithCallback(v.getContext(), "fun_graffiti", isPurchased -> {
                    return graffiti(v, id, isPurchased);
                });
                break;

            case 15:
                PayHelper.getInstance().payWithCallback(v.getContext(), "fun_erase_pen", isPurchased -> {
                    return erasePen(v, id, isPurchased);
                });
                break;

            case 16:
                PayHelper.getInstance().payWithCallback(v.getContext(), "fun_hair_color", isPurchased -> {
                    return hairColor(v, id, isPurchased);
                });
                break;
        }
    }
}
