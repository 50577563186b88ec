/*
 * Builds the result page shown after an edit, save or share: a top bar above a list of result
 * cards, of which only share and rate types produce rows. readIntentExtras fills the share fields,
 * the entry code and the card type list, choosing a default list by entry code when none is
 * passed. initViews then sets up the bar and creates the cards, keeping only those that report
 * themselves available. onResume drops cards that have become unavailable and refreshes their
 * indexes. The scroll listener uses those indexes to log when the share and rate cards come into
 * view and to open the rate card's popup.
 */
package com.torvavel.photoart.resultpage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.util.ToastUtils;

import com.torvavel.photoart.comics.BaseActivity;
import com.torvavel.photoart.comics.MainActivity;
import com.torvavel.photoart.resultpage.item.CardItemType;
import com.torvavel.photoart.view.TopBarLayout;
import com.smoother.slimming.eyelid.autobeauty.R;

import java.util.ArrayList;
import java.util.Iterator;

import app.core.AppPrefs;
import app.core.Analytics2;
import app.core.RateResultCard;
import app.core.ResultCard;
import app.core.ResultShareCard;

public class ResultPageActivity extends BaseActivity {

    /**
     * Entry code from the "activity_enter" extra, defaulting to 1. The static helpers below group
     * it into edit (0, 1), share (4, 5, 6) and save (7, 8); any other code gets the card list
     * without ONCE_MORE.
     */
    public int enterFrom = 1;

    public Uri shareUri = null;
    public String shareUrl = null;
    public String shareText = "";
    public String shareUrlTitle = null;
    public String shareUrlDescription = null;
    /**
     * From the "sns_share_card_enabled" extra, defaulting to true; only buildSnsCards reads it.
     */
    public boolean snsCardEnabled;

    public TopBarLayout topBar;

    public ListView listView;

    /**
     * The cards shown in the list, in cardTypes order minus any unavailable ones. The adapter
     * reads this list directly, so removing from it must be followed by resetting the adapter, as
     * onResume does.
     */
    public ArrayList<ResultCard> cards = new ArrayList<>();

    /**
     * Position of the share card within cards, not counting the list header, or -1 when there is
     * none. createCards sets it and onResume refreshes it.
     */
    public int shareCardIndex = -1;
    public boolean shareCardShown = false;

    /**
     * The same index for the rate card. rateCardShown marks the first time the card scrolled into
     * view, and rateCardExposed is set once the popup started by scrolling has run.
     */
    public int rateCardIndex = -1;
    public boolean rateCardShown = false;
    public boolean rateCardExposed = false;

    /**
     * Set false in onCreate and read only in onResume, where it must be true together with
     * resumedOnce for the rate popup to open by itself.
     */
    public boolean rateAutoShowPending = false;
    public boolean resumedOnce = false;

    /**
     * scrolledOnce and reachedBottom are set by the scroll listener, at the first scroll state
     * change and the first time the last row is visible.
     */
    public boolean scrolledOnce = false;

    public boolean reachedBottom = false;

    public CardAdapter cardAdapter;

    public static boolean isEditEnter(int enter) {
        return enter == 1 || enter == 0;
    }

    public static boolean isShareEnter(int enter) {
        return enter == 4 || enter == 6 || enter == 5;
    }

    public static boolean isSaveEnter(int enter) {
        return enter == 7 || enter == 8;
    }

    @Override
    public String getPageName() {
        return "page_result";
    }

    /**
     * These lists include ONCE_MORE and AD, but createCards only makes cards for SAVE_AND_SHARE
     * and RATE, so the other types produce no row. Each list goes through
     * CardItemType.prepareItems before it is returned.
     */
    public final ArrayList<CardItemType> buildCardsWithOnceMore() {
        ArrayList<CardItemType> cardTypes = new ArrayList<>();
        cardTypes.add(CardItemType.ONCE_MORE);
        cardTypes.add(CardItemType.SAVE_AND_SHARE);
        cardTypes.add(CardItemType.RATE);
        cardTypes.add(CardItemType.AD);
        CardItemType.prepareItems(cardTypes);
        return cardTypes;
    }

    public ArrayList<CardItemType> buildCardsWithoutOnceMore() {
        ArrayList<CardItemType> cardTypes = new ArrayList<>();
        cardTypes.add(CardItemType.SAVE_AND_SHARE);
        cardTypes.add(CardItemType.RATE);
        cardTypes.add(CardItemType.AD);
        CardItemType.prepareItems(cardTypes);
        return cardTypes;
    }

    public ArrayList<CardItemType> buildCardsShareAndRate() {
        ArrayList<CardItemType> cardTypes = new ArrayList<>();
        cardTypes.add(CardItemType.SAVE_AND_SHARE);
        cardTypes.add(CardItemType.RATE);
        CardItemType.prepareItems(cardTypes);
        return cardTypes;
    }

    /**
     * With the SNS card enabled, the list holds only SAVE_AND_SHARE and skips prepareItems;
     * otherwise a rate card is added and the list goes through prepareItems like the others.
     */
    public ArrayList<CardItemType> buildSnsCards() {
        ArrayList<CardItemType> cardTypes = new ArrayList<>();
        if (snsCardEnabled) {
            cardTypes.add(CardItemType.SAVE_AND_SHARE);
        } else {
            cardTypes.add(CardItemType.SAVE_AND_SHARE);
            cardTypes.add(CardItemType.RATE);
            CardItemType.prepareItems(cardTypes);
        }
        return cardTypes;
    }

    public ArrayList<CardItemType> cardTypes;

    /**
     * The header shifts every list position by one relative to the cards list, which the scroll
     * listener corrects with getHeaderViewsCount.
     */
    public final void initListView() {
        listView = findViewById(R.id.cart_item_list_view);
        View footerView = View.inflate(this, R.layout.photo_now_result_list_footer_view, null);
        listView.addFooterView(footerView);
        // A view can have one parent only, so the header is its own copy of the footer layout.
        listView.addHeaderView(View.inflate(this, R.layout.photo_now_result_list_footer_view, null));

        // cardTypes must already be set by readIntentExtras. createCards also records the share
        // and rate indexes that the scroll listener uses.
        cards = createCards();
        cardAdapter = new CardAdapter();
        listView.setAdapter(cardAdapter);
        listView.setOnScrollListener(new ScrollListener());

    }

    public final void initTopBar() {
        topBar = findViewById(R.id.topMenu);
        // Share entries get the share title and every other entry passes 0.
        if (ResultPageActivity.isShareEnter(enterFrom)) {
            topBar.setTitle(R.string.share_top);
        } else {
            topBar.setTitle(0);
        }

        // Save entries get no home button on the right.
        if (!ResultPageActivity.isSaveEnter(enterFrom)) {
            View textBtn = topBar.createTextButton(R.string.welcome);
            topBar.setRightView(textBtn);
            textBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics2.init(getApplicationContext());
                    Analytics2.logEvent("rp_k", "rp_hck");

                    goToHome(1);
                }
            });
        }

        topBar.setOnBackClickListener(new TopBarLayout.BackClickListener() {
            @Override
            public void onBackClick() {
                Analytics2.init(getApplicationContext());
                Analytics2.logEvent("rp_k", "rp_uck");
                finish();
            }
        });


    }

    public void initViews() {
        this.initTopBar();
        this.initListView();
    }

    public final void readIntentExtras() {
        // A missing or empty share_uri leaves shareUri null, which shows an error toast and calls
        // finish(). finish() only requests closing, so the rest of this method and onCreate still
        // run.
        String uriString = getIntent().getStringExtra("share_uri");
        if (!TextUtils.isEmpty(uriString)) {
            this.shareUri = Uri.parse(uriString);
        }

        if (this.shareUri == null) {
            ToastUtils.showLongResource(R.string.share_err_uri);
            finish();
        }

        this.shareText = getIntent().getStringExtra("share_text");
        this.shareUrl = getIntent().getStringExtra("share_url");
        this.shareUrlTitle = getIntent().getStringExtra("share_url_title");
        this.shareUrlDescription = getIntent().getStringExtra("share_url_description");

        this.enterFrom = getIntent().getIntExtra("activity_enter", 1);
        this.snsCardEnabled = getIntent().getBooleanExtra("sns_share_card_enabled", true);

        // A passed "card_type_list" extra takes priority. Otherwise a default list is chosen by
        // entry code, checking share first, then save, then edit, then the rest. For example,
        // entry 7 gives SAVE_AND_SHARE then RATE, and entry 2 gives the list without ONCE_MORE.
        cardTypes = (ArrayList) getIntent().getSerializableExtra("card_type_list");
        if (cardTypes == null) {
            if (isShareEnter(enterFrom)) {
                cardTypes = buildSnsCards();
            } else if (isSaveEnter(enterFrom)) {
                cardTypes = buildCardsShareAndRate();
            } else if (isEditEnter(enterFrom)) {
                cardTypes = buildCardsWithOnceMore();
            } else {
                cardTypes = buildCardsWithoutOnceMore();
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Analytics2.init(this);
        Analytics2.logEvent("rp_k", "rp_bck");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_now_result_page_layout);

        readIntentExtras();
        initViews();
        rateAutoShowPending = false;

        Analytics2.init(this);
        Analytics2.logEvent("rp_k", "rp_show");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each card still in the list gets destroy() when the activity is destroyed.
        if (this.cards != null) {
            for (ResultCard item : this.cards) {
                item.destroy();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden each time the page comes back to the front.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (cards != null) {
            boolean visualChanged = false;
            // Walks the cards with an iterator so unavailable ones can be removed in place. idx is
            // the position each card has after removals, because each removal steps idx back
            // before the shared increment. For example, with [share, rate] and share unavailable,
            // the share index becomes -1, share is removed, idx returns to 0, and rate gets index
            // 0.
            Iterator<ResultCard> cardIterator = cards.iterator();
            int idx = 0;
            ResultCard card;
            while (cardIterator.hasNext()) {
                card = cardIterator.next();
                if (card != null) {
                    if (card instanceof RateResultCard) {
                        // The indexes are refreshed here because removals shift positions; an
                        // unavailable card sets its own index to -1.
                        rateCardIndex = card.isAvailable() ? idx : -1;

                        //Show Rate card pop-window directly
                        if (card.isAvailable() && rateAutoShowPending && resumedOnce) {
                            // The automatic popup needs an available card, the pending flag and at
                            // least one earlier onResume, so it never opens on the first resume
                            // after onCreate. The flag is cleared before the popup opens so it
                            // fires only once.
                            rateAutoShowPending = false;
                            ((RateResultCard) card).showPopup();
                        }
                    } else if (card instanceof ResultShareCard) {
                        shareCardIndex = card.isAvailable() ? idx : -1;
                    }
                }

                if (null != card && !card.isAvailable()) {
                    cardIterator.remove();
                    idx--;
                    visualChanged = true;
                }
                idx++;
            }
            // Setting the adapter again rebuilds the rows from the shortened list and makes the
            // list query getViewTypeCount again, which now returns the new size.
            if (visualChanged) {
                listView.setAdapter(cardAdapter);
            }
        }
        // Set after the loop, so the popup check above sees false during the first resume.
        resumedOnce = true;
    }

    /**
     * A card is added only when it reports itself available, so each index recorded here is the
     * card's position in the returned list. Types other than SAVE_AND_SHARE and RATE leave item
     * null and are skipped.
     */
    public final ArrayList<ResultCard> createCards() {
        ArrayList<ResultCard> cards = new ArrayList<ResultCard>();
        for (int i = 0; i < cardTypes.size(); i++) {
            CardItemType cardType = cardTypes.get(i);
            ResultCard item = null;
            if (cardType == CardItemType.SAVE_AND_SHARE) {
                item = new ResultShareCard(this, enterFrom, shareUri, shareUrl, shareText, shareUrlTitle, shareUrlDescription);
            } else if (cardType == CardItemType.RATE) {
                item = new RateResultCard(this);
            }

            if (item != null && item.isAvailable()) {
                if (item instanceof RateResultCard) {
                    rateCardIndex = cards.size();
                } else if (item instanceof ResultShareCard) {
                    shareCardIndex = cards.size();
                }
                cards.add(item);
            }
        }
        return cards;
    }

    public final void goToHome(int page) {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the current task before MainActivity starts, so
        // pressing back from home does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Adapter over the activity's cards field. It reads that list live, so changes to the list go
     * together with a setAdapter call.
     */
    public class CardAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for a position past the end instead of throwing.
            if (cards == null || cards.size() - 1 < position) {
                return null;
            }
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Every position is its own view type, so a row built for one card is never recycled
            // for another. The count is at least 1 because ListView rejects a type count below 1,
            // even when cards is empty.
            return Math.max(1, cards.size());
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (inflater == null) {
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            // convertView is ignored and each card builds a new view through createView, using an
            // inflater that is created on first use and then shared.
            return cards.get(position).createView(inflater);
        }
    }

    public class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // bottomItemPos removes the header from the visible range so it can be compared with
            // card indexes. For example, with the header first and 3 rows visible, it is 2: card 0
            // counts as seen (0 + 1 < 2) but card 1 does not. A card counts once the row after it
            // is also on screen.
            int bottomItemPos = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount();
            if (!shareCardShown &&
                    -1 != shareCardIndex &&
                    shareCardIndex + 1 < bottomItemPos) {
                shareCardShown = true;
                Analytics2.init(getApplicationContext());
                Analytics2.logEvent("rp_shck", "rp_shcsk");
            }

            // The rate card's show count in AppPrefs rises at most once per page, guarded by
            // rateCardShown.
            if (-1 != rateCardIndex &&
                    rateCardIndex + 1 < bottomItemPos) {
                if (!rateCardShown) {
                    rateCardShown = true;
                    AppPrefs.setRcShowCount(AppPrefs.getRcShowCount() + 1);
                    Analytics2.init(getApplicationContext());
                    Analytics2.logEvent("rp_rck", "rp_rcsk");
                }

                //Check Exposure
                if (!rateCardExposed) {
                    try {
                        // The card index is shifted by the header count to get the adapter
                        // position. The lookup sits inside try, so any failure skips the exposure
                        // step without affecting scrolling.
                        int exposePosiion = rateCardIndex + listView.getHeaderViewsCount();
                        if (listView.getAdapter().getItem(exposePosiion) != null && listView.getAdapter().getItem(exposePosiion) instanceof RateResultCard) {
                            final RateResultCard card = (RateResultCard) listView.getAdapter().getItem(exposePosiion);
                            if (card != null && !card.isPopupShown()) {
                                // The popup opens 500 ms after the card is found, and
                                // rateCardExposed is set only when that task runs.
                                listView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        card.showPopup();
                                        ResultPageActivity.this.rateCardExposed = true;
                                    }
                                }, 500);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (!scrolledOnce) {
                scrolledOnce = true;
            }

            // Check scroll to reach bottom
            if (!reachedBottom &&
                    listView.getLastVisiblePosition() == listView.getCount() - 1) {
                // Set once the last list row, footer included, is visible at a scroll state
                // change; nothing resets it afterwards.
                reachedBottom = true;
            }

        }
    }
}
