/*
 * Builds the rows of a search results list in one of three modes chosen at construction: a
 * combined "all" view, a user list, or a list of articles. getCount and getView both branch on
 * that mode, reading articles from the inherited list and users from a single featured member plus
 * a list of related members. In "all" mode, row 0 also carries a header of matching users, filled
 * by initHead from lazily inflated ViewStubs, and the remaining rows show only the article
 * section. Each row is recycled through a holder object stored in the view's tag. Every tappable
 * part registers a URL or member id together with a type code through setOnItemClickListener.
 */
package com.gallevia.wanxingren.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.date.ColorUtils;
import com.gallevia.framework.date.DateUtils;
import com.gallevia.framework.date.DensityUtil;
import com.gallevia.framework.date.PhoneValidator;
import com.gallevia.framework.view.adapter.WHAdapter;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.moment.util.UrlBuilder;
import com.gallevia.wanxingren.search.activity.SearchActivity;
import com.gallevia.wanxingren.search.response.ArticleResponse;
import com.gallevia.wanxingren.search.response.MemberResponse;

import java.util.List;

/**
 * The adapter never copies the member data it is given, so callers must set mMember and
 * mMemberList before the list asks for counts or views. These fields are read again on every
 * getCount and getView call.
 */
public class SearchAdapter extends WHAdapter<ArticleResponse> {
    /**
     * Type codes passed with each click target to setOnItemClickListener, alongside either a
     * routed URL (member, moment), a member id (follow) or an empty string (the "more users"
     * tile).
     */
    public final static int TYPE_MEMBER = 1;
    public final static int TYPE_MOMENT = 2;
    public final static int TYPE_FOLLOW = 3;
    public final static int TYPE_USER = 4;
    /**
     * Featured member. In "all" mode, when it is non-null, the header shows its large head, name,
     * follow button and a right arrow, and the related-user tiles shrink to 40dp avatars without
     * names.
     */
    private MemberResponse mMember;
    /**
     * Related users. In user mode this is the whole data set, so initUser indexes it directly by
     * position. In "all" mode it feeds the header tiles and the count text.
     */
    private List<MemberResponse> mMemberList;
    /**
     * Fixed for the adapter's lifetime. Any value outside the three handled modes yields zero rows
     * and no view changes.
     */
    private SearchActivity.SearchType mSearchEnum;

    /**
     * Only stores the reference and does not refresh the list. Pair it with a data-change
     * notification so getCount picks up the new header state.
     */
    public void setMemberResponse(MemberResponse member) {
        mMember = member;
    }

    public void setMemberResponseList(List<MemberResponse> memberList) {
        mMemberList = memberList;
    }


    public SearchAdapter(Context context, SearchActivity.SearchType searchEnum) {
        super(context);
        mSearchEnum = searchEnum;
    }


    /**
     * Dispatches to the mode-specific builder. Each builder accepts a recycled view only from the
     * same layout, which holds because the mode never changes.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (mSearchEnum == SearchActivity.SearchType.SEARCH_ALL) {
            convertView = initAll(convertView, position);

        } else if (mSearchEnum == SearchActivity.SearchType.SEARCH_USER) {
            convertView = initUser(convertView, position);

        } else if (mSearchEnum == SearchActivity.SearchType.SEARCH_MOMENT) {
            convertView = initMoment(convertView, position);
        }
        return convertView;
    }

    /**
     * In "all" mode, row 0 carries the user header plus the first article, and every later row
     * carries only an article. Both sections live in ViewStubs so a recycled row inflates each at
     * most once.
     */
    private View initAll(View convertView, int position) {
        View view = convertView;
        AllHolder holder;
        // A fresh row only records the stubs. The sections themselves are created further down on
        // first use, because a ViewStub can be inflated only once.
        if (convertView == null) {
            view = getInflateView(R.layout.adapter_search_all);
            holder = new AllHolder();
            holder.momentStub = getElement(R.id.moment_vs);
            holder.userStub = getElement(R.id.user_vs);
            holder.momentLayout = getElement(R.id.moment_layout);
            view.setTag(holder);
        } else {
            holder = (AllHolder) view.getTag();
        }
        // getCount returns 1 when there are users but no articles. In that case row 0 shows only
        // the header and returns early, before the moment stub is ever inflated.
        if (position == 0) {
            initHead(holder);
            // For example, with a featured member and zero articles, isFull is false, so the
            // moment section and its container are hidden and the header row alone is returned.
            boolean isFull = (list != null && list.size() != 0);
            if (!isFull) {
                if (holder.momentSection != null && holder.momentSection.root != null) {
                    holder.momentSection.root.setVisibility(View.GONE);
                }
                holder.momentLayout.setVisibility(View.GONE);
                return view;
            } else {
                if (holder.momentSection != null && holder.momentSection.root != null) {
                    holder.momentSection.root.setVisibility(View.VISIBLE);
                }
                holder.momentLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // A recycled view that once was row 0 still holds an inflated user section. It is
            // hidden here so the header does not repeat on later rows.
            if (holder.userSection != null && holder.userSection.root != null) {
                holder.userSection.root.setVisibility(View.GONE);
            }
            holder.momentLayout.setVisibility(View.GONE);
        }
        // Inflates the article part of the stub once per holder and caches its child views. After
        // inflation, the stub reference is no longer usable for inflating again.
        if (holder.momentSection == null) {
            holder.momentSection = new MomentHolder();
            holder.momentSection.root = holder.momentStub.inflate();
            holder.momentSection.coverImage = getElement(holder.momentSection.root, R.id.cover_iv);
            holder.momentSection.headImage = getElement(holder.momentSection.root, R.id.head_iv);
            holder.momentSection.headLayout = getElement(holder.momentSection.root, R.id.head_layout);
            holder.momentSection.nameText = getElement(holder.momentSection.root, R.id.name_tv);
            holder.momentSection.numText = getElement(holder.momentSection.root, R.id.num_tv);
            holder.momentSection.pagerLayout = getElement(holder.momentSection.root, R.id.pager_layout);
            holder.momentSection.timeText = getElement(holder.momentSection.root, R.id.time_tv);
            holder.momentSection.contentText = getElement(holder.momentSection.root, R.id.content_tv);
        }
        // Guards list.get below. With an empty article list, no binding happens, even after the
        // moment section has been inflated.
        if (list == null || list.size() == 0) {
            return view;
        }
        ArticleResponse response = list.get(position);
        loadHead(response.member.avatar, holder.momentSection.headImage);
        // Shows the cover and the picture count only when the article has images. The first image
        // URL gets the suffix returned for URL_ARTICLE_500; moment mode uses the 720 variant
        // instead.
        if (response.image_urls != null && response.image_urls.size() > 0) {
            holder.momentSection.pagerLayout.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(response.image_urls.get(0) + PhoneValidator.getUrl(PhoneValidator.UrlKey.URL_ARTICLE_500))
                    .into(holder.momentSection.coverImage);
            holder.momentSection.numText.setText(String.valueOf(response.image_urls.size()));
        } else {
            holder.momentSection.pagerLayout.setVisibility(View.GONE);
        }

        holder.momentSection.nameText.setText(response.member.nickname);
        holder.momentSection.timeText.setText(DateUtils.formatRelativeTime(response.created_time));
        holder.momentSection.contentText.setText(PhoneValidator.formatText(response.content_plaintext));

        holder.momentSection.nameText.setText(response.member.nickname);
        // The detail path is built from collection name and id, then turned into a routable scheme
        // URL that is attached to the whole moment section.
        String url = UrlBuilder.buildDetailUrl(response.collection_name, response._id
        );
        String schemer = ComponentProvider.getInstance().getUrlProvider().buildUrl(url);
        setOnItemClickListener(holder.momentSection.root, schemer, TYPE_MOMENT);
        return view;
    }

    /**
     * Fills the user header on row 0. The section is shown if there is a featured member or at
     * least one related member, and its parts switch between the large-head layout and the
     * tiles-only layout depending on whether mMember is set.
     */
    private void initHead(AllHolder holder) {
        // Inflated once from its stub, then reused. The follow views are looked up together with
        // the rest so both binding branches below can rely on them.
        if (holder.userSection == null) {
            holder.userSection = new UserHolder();
            holder.userSection.root = holder.userStub.inflate();
            holder.userSection.contentLayout = getElement(holder.userSection.root, R.id.content_layout);
            holder.userSection.countText = getElement(holder.userSection.root, R.id.count_tv);
            holder.userSection.headImage = getElement(holder.userSection.root, R.id.head_iv);
            holder.userSection.headLayout = getElement(holder.userSection.root, R.id.head_layout);
            holder.userSection.nameText = getElement(holder.userSection.root, R.id.name_tv);
            holder.userSection.rightArrow = getElement(holder.userSection.root, R.id.right_iv);
            holder.userSection.userLayout = getElement(holder.userSection.root, R.id.user_layout);
            //关注绑定
            holder.userSection.followLayout = getElement(holder.userSection.root, R.id.follow_layout);
            holder.userSection.followText = getElement(holder.userSection.root, R.id.follow_tv);
            holder.userSection.followIcon = getElement(holder.userSection.root, R.id.follow_iv);
        }

        // Hidden only when both sources are empty. The related-list branch further down sets it
        // visible again whenever that list has entries.
        if (mMember == null && (mMemberList == null || mMemberList.size() == 0)) {
            holder.userSection.root.setVisibility(View.GONE);
        } else {
            holder.userSection.root.setVisibility(View.VISIBLE);
        }
        // Tapping either the head image or the name opens the member's home page through the same
        // scheme URL.
        if (mMember != null) {
            holder.userSection.headLayout.setVisibility(View.VISIBLE);
            loadHead(mMember.avatar, holder.userSection.headImage);
            holder.userSection.nameText.setText(mMember.nickname);
            holder.userSection.countText.setVisibility(View.VISIBLE);
            String createSchemer = getUserUrl(mMember);
            setOnItemClickListener(holder.userSection.headImage, createSchemer, TYPE_MEMBER);
            setOnItemClickListener(holder.userSection.nameText, createSchemer, TYPE_MEMBER);

            // The follow button is kept INVISIBLE, not GONE, when the member is the viewer or
            // already followed, so the header layout keeps its space.
            boolean isVisible = mMember.is_me || mMember.is_followed;
            holder.userSection.followLayout.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
            setOnItemClickListener(holder.userSection.followLayout, mMember._id, TYPE_FOLLOW);
            // Just followed takes precedence: the button turns grey with "已关注" and its click
            // listener is cleared. This undoes the follow listener registered just above, so a
            // second tap cannot follow again.
            if (mMember.is_just_followed) {
                holder.userSection.followIcon.setTextColor(ColorUtils.getColor(R.color.color_E8E8E8));
                holder.userSection.followText.setTextColor(ColorUtils.getColor(R.color.color_828282));
                holder.userSection.followText.setText("已关注");
                holder.userSection.followLayout.setOnClickListener(null);
            } else {
                // Only the not-followed state restyles the button to orange "+关注". A followed
                // member's button is invisible anyway, so its stale text does not show.
                if (!mMember.is_followed) {
                    holder.userSection.followIcon.setTextColor(ColorUtils.getColor(R.color.color_FFBD36));
                    holder.userSection.followText.setTextColor(ColorUtils.getColor(R.color.color_ffffff));
                    holder.userSection.followText.setText("+关注");
                }
                // Visibility is recomputed and the follow listener is attached only when the
                // button is visible, so hidden buttons carry no follow action from this branch.
                isVisible = mMember.is_followed || mMember.is_me;
                holder.userSection.followLayout.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
                if (!isVisible) {
                    //未关注
                    setOnItemClickListener(holder.userSection.followLayout, mMember._id, TYPE_FOLLOW);
                }
            }
        } else {
            holder.userSection.headLayout.setVisibility(View.GONE);
            holder.userSection.countText.setVisibility(View.GONE);
        }


        // Rebuilds the related-user strip from scratch on every bind. removeAllViews drops the
        // tiles from the previous bind so recycled headers do not accumulate them.
        if (mMemberList != null && mMemberList.size() > 0) {
            holder.userSection.root.setVisibility(View.VISIBLE);
            holder.userSection.userLayout.setVisibility(View.VISIBLE);
            // The count shows the full list size, not the number of tiles drawn. For example, 10
            // related members give "相关用户(10)" even though at most 4 or 6 tiles appear.
            holder.userSection.countText.setText("相关用户(" + (mMemberList.size()) + ")");

            holder.userSection.contentLayout.removeAllViews();
            LinearLayout.LayoutParams moreAvatarParams = null;
            FrameLayout.LayoutParams singleAvatarParams = null;
            // Without a featured member, avatars are 70dp squares with names under them and no
            // arrow. With one, avatars use 40dp params, names are hidden and the arrow is shown.
            if (mMember == null) {
                moreAvatarParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(70), DensityUtil.dp2px(102));
                moreAvatarParams.leftMargin = DensityUtil.dp2px(16);
                singleAvatarParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(70),
                        DensityUtil.dp2px(70));
                holder.userSection.rightArrow.setVisibility(View.GONE);
            } else {//此时右上角有一个大头像
                holder.userSection.rightArrow.setVisibility(View.VISIBLE);
                moreAvatarParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(40), DensityUtil.dp2px(40));
                moreAvatarParams.leftMargin = DensityUtil.dp2px(10);
            }
            int size = mMemberList.size();
            // Each member gets an inflated tile. Indices 0–2 are real user tiles; index 3 and
            // above get the "more" styling, with an overlay and the text "更多".
            for (int i = 0; i < size; i++) {
                MemberResponse response = mMemberList.get(i);
                View view = getInflateView(R.layout.layout_item_user);
                ImageView avatarIv = getElement(view, R.id.head_iv);
                ImageView wanImageView = getElement(view, R.id.wan_iv);
                TextView nameText = getElement(view, R.id.name_tv);
                View tranView = getElement(view, R.id.trans_view);
                TextView moreTextview = getElement(view, R.id.more_iv);
                loadHead(response.avatar, avatarIv);
                // Each tile gets its own avatar params instance. With a featured member, the 40dp
                // LinearLayout params are wrapped in new FrameLayout params per tile, because the
                // avatar sits in a FrameLayout.
                if (mMember == null) {
                    avatarIv.setLayoutParams(singleAvatarParams);
                    nameText.setVisibility(View.VISIBLE);
                    nameText.setText(PhoneValidator.formatText(response.nickname));
                } else {
                    nameText.setVisibility(View.GONE);
                    avatarIv.setLayoutParams(new FrameLayout.LayoutParams(moreAvatarParams));
                }
                LinearLayout.LayoutParams params = null;
                // The first three tiles open the member's home page and show the artist badge only
                // when is_artist is set.
                if (i < 3) {
                    setOnItemClickListener(view, getUserUrl(response), TYPE_MEMBER);
                    wanImageView.setVisibility(response.is_artist ? View.VISIBLE : View.INVISIBLE);
                    tranView.setVisibility(View.GONE);
                    moreTextview.setVisibility(View.GONE);
                    params = new LinearLayout.LayoutParams(DensityUtil.dp2px(70),
                            DensityUtil.dp2px(102));
                    params.leftMargin = DensityUtil.dp2px(16);
                    params.rightMargin = 0;
                } else {
                    // The overflow tile uses TYPE_USER with an empty URL, so the click handler
                    // must act on the type rather than the target string.
                    setOnItemClickListener(view, "", TYPE_USER);
                    wanImageView.setVisibility(View.INVISIBLE);
                    tranView.setVisibility(View.VISIBLE);
                    moreTextview.setVisibility(View.VISIBLE);
                    nameText.setText("更多");
                    params = new LinearLayout.LayoutParams(DensityUtil.dp2px(70), DensityUtil.dp2px(102));
                    params.rightMargin = DensityUtil.dp2px(16);
                    params.leftMargin = DensityUtil.dp2px(16);

                }

                // Every tile is 70x102dp with a 16dp left margin; the overflow tile also gets a
                // 16dp right margin to close the strip.
                holder.userSection.contentLayout.addView(view, params);
                // Limits the strip. Without a featured member, the loop stops after index 3 (four
                // tiles: three users plus "more"). With one, it stops after index 5, so up to six
                // tiles are added and indices 3–5 each take the "more" styling.
                if (mMember == null && i >= 3) {
                    break;
                } else if (mMember != null && i >= 5) {
                    break;
                }
            }

        } else {
            holder.userSection.countText.setVisibility(View.GONE);
            holder.userSection.userLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the member's home route. The viewer's own profile uses the "me" path, so id "42"
     * gives "app/home/42" for another user and "app/home/me/42" for the viewer, before buildUrl
     * turns it into a scheme URL.
     */
    private String getUserUrl(MemberResponse member) {
        String url = "app/home/";
        StringBuilder sb = member.is_me ? new StringBuilder("app/home/me/") : new StringBuilder(url);
        sb.append(member._id);
        return ComponentProvider.getInstance()
                .getUrlProvider().buildUrl(sb.toString());
    }

    /**
     * Binds one related member per row in user mode. The position indexes mMemberList directly,
     * matching getCount in this mode.
     */
    private View initUser(View convertView, int position) {
        View view = convertView;
        UserHolder holder;
        if (convertView == null) {
            view = getInflateView(R.layout.adapter_item_user);
            holder = new UserHolder();
            holder.headImage = getElement(view, R.id.head_iv);
            holder.wanImage = getElement(view, R.id.wan_iv);
            holder.nameText = getElement(view, R.id.name_tv);
            holder.fansText = getElement(view, R.id.fans_tv);
            //关注绑定
            holder.followLayout = getElement(view, R.id.follow_layout);
            holder.followText = getElement(view, R.id.follow_tv);
            holder.followIcon = getElement(view, R.id.follow_iv);
            holder.avatarLayout = getElement(view, R.id.head_layout);

            view.setTag(holder);
        } else {
            holder = (UserHolder) view.getTag();
        }
        // Everything below is rebound on every call, so a recycled row never keeps the previous
        // member's name, fan count or badge.
        MemberResponse response = mMemberList.get(position);
        holder.wanImage.setVisibility(response.is_artist ? View.VISIBLE : View.INVISIBLE);
        loadHead(response.avatar, holder.headImage);

        holder.fansText.setText("粉丝：" + response.followers_count);
        holder.nameText.setText(PhoneValidator.formatText(response.nickname));
        // Uses the same three-state follow logic as the header: just followed (grey, no listener),
        // not followed (orange, follow listener), and followed or self (button invisible).
        if (response.is_just_followed) {
            holder.followIcon.setTextColor(ColorUtils.getColor(R.color.color_E8E8E8));
            holder.followText.setTextColor(ColorUtils.getColor(R.color.color_828282));
            holder.followText.setText("已关注");
            holder.followLayout.setOnClickListener(null);
        } else {
            if (!response.is_followed) {
                holder.followIcon.setTextColor(ColorUtils.getColor(R.color.color_FFBD36));
                holder.followText.setTextColor(ColorUtils.getColor(R.color.color_ffffff));
                holder.followText.setText("+关注");
            }
            // The button is INVISIBLE rather than GONE, so name and fan text keep their positions
            // across rows.
            boolean isVisible = response.is_followed || response.is_me;
            holder.followLayout.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
            if (!isVisible) {
                //未关注
                setOnItemClickListener(holder.followLayout, response._id, TYPE_FOLLOW);
            }
        }
        // Only the avatar area opens the profile; the rest of the row registers no member click
        // here.
        setOnItemClickListener(holder.avatarLayout, getUserUrl(response), TYPE_MEMBER);
        return view;
    }

    /**
     * A null or empty URL clears any load into the ImageView and shows the placeholder head.
     */
    private void loadHead(String url, ImageView iv) {
        if (!TextUtils.isEmpty(url)) {
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.icon_head_seat)
                    .error(R.mipmap.icon_head_seat);
            Glide.with(mContext)
                    .load(url)
                    .apply(requestOptions)
                    .into(iv);
        } else {
            Glide.with(mContext).clear(iv);
            iv.setImageResource(R.mipmap.icon_head_seat);
        }
    }

    /**
     * Binds one article per row in moment mode, with the same fields as the "all" mode section but
     * using the layout's own views instead of a stub.
     */
    private View initMoment(View convertView, int position) {
        View view = convertView;
        MomentHolder holder;
        // The item is read before the holder is resolved. This relies on getCount returning
        // list.size() here, so the position is always in range.
        ArticleResponse response = list.get(position);
        if (convertView == null) {
            holder = new MomentHolder();
            view = getInflateView(R.layout.adapter_item_moment);
            holder.coverImage = getElement(view, R.id.cover_iv);
            holder.headImage = getElement(view, R.id.head_iv);
            holder.headLayout = getElement(view, R.id.head_layout);
            holder.nameText = getElement(view, R.id.name_tv);
            holder.numText = getElement(view, R.id.num_tv);
            holder.timeText = getElement(view, R.id.time_tv);
            holder.contentText = getElement(view, R.id.content_tv);
            holder.pagerLayout = getElement(view, R.id.pager_layout);
            view.setTag(holder);
        } else {
            holder = (MomentHolder) view.getTag();
        }

        loadHead(response.member.avatar, holder.headImage);
        if (response.image_urls != null && response.image_urls.size() > 0) {
            holder.pagerLayout.setVisibility(View.VISIBLE);
            // Uses the URL_ARTICLE_720 suffix for the cover, so moment mode requests a different
            // image variant from the 500 used in "all" mode.
            Glide.with(mContext)
                    .load(response.image_urls.get(0) + PhoneValidator.getUrl(PhoneValidator.UrlKey.URL_ARTICLE_720))
                    .into(holder.coverImage);
            holder.numText.setText(String.valueOf(response.image_urls.size()));
        } else {
            holder.pagerLayout.setVisibility(View.GONE);
        }

        holder.nameText.setText(response.member.nickname);
        holder.timeText.setText(DateUtils.formatRelativeTime(response.created_time));
        holder.contentText.setText(PhoneValidator.formatText(response.content_plaintext));

        String url = UrlBuilder.buildDetailUrl(response.collection_name, response._id
        );
        String schemer = ComponentProvider.getInstance().getUrlProvider().buildUrl(url);
        setOnItemClickListener(view, schemer, TYPE_MOMENT);
        return view;
    }

    /**
     * The row count follows the mode. In "all" mode, the header does not add a row; it rides on
     * row 0, except when there are users and no articles, where a single header-only row is
     * returned.
     */
    @Override
    public int getCount() {
        if (mSearchEnum == SearchActivity.SearchType.SEARCH_ALL) {
            boolean hasUser = mMember != null || (mMemberList != null && mMemberList.size() > 0);
            // For example, a featured member with 0 articles gives 1 row, while 5 articles give 5
            // rows with the header on top of the first one.
            if (hasUser && (list == null || list.size() == 0)) {
                // only the user header row
                return 1;
            } else {
                return list.size();
            }

        } else if (mSearchEnum == SearchActivity.SearchType.SEARCH_USER) {
            // User mode counts only related members; the featured member is not part of this list.
            return mMemberList == null ? 0 : mMemberList.size();
        } else if (mSearchEnum == SearchActivity.SearchType.SEARCH_MOMENT) {
            return list == null ? 0 : list.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns the backing object for the mode: articles in "all" and moment mode, members in user
     * mode. Empty or null sources return null, so callers must handle a null item.
     */
    @Override
    public Object getItem(int i) {
        if (mSearchEnum == SearchActivity.SearchType.SEARCH_ALL) {
            if (list == null || list.size() == 0) {
                return null;
            }
            return list.get(i);

        } else if (mSearchEnum == SearchActivity.SearchType.SEARCH_USER) {
            if (mMemberList == null || mMemberList.size() == 0) {
                return null;
            }
            return mMemberList.get(i);

        } else if (mSearchEnum == SearchActivity.SearchType.SEARCH_MOMENT) {
            if (list == null || list.size() == 0) {
                return null;
            }
            return list.get(i);
        } else {
            return null;
        }
    }


    /**
     * Keeps both stubs together with the section holders built from them. A null section means its
     * stub has not been inflated yet for this row view.
     */
    static class AllHolder {
        public ViewStub userStub;
        public UserHolder userSection;
        public ViewStub momentStub;
        public MomentHolder momentSection;
        private LinearLayout momentLayout;
    }

    /**
     * Shared by the "all" header and the user-mode row, and each fills a different subset. The
     * header sets the count, arrow, head layout, user layout and content strip. The row sets the
     * badge, fan count and avatar layout. Both set the head, name and follow views.
     */
    static class UserHolder {
        public View root;
        public TextView countText;
        public ImageView headImage;
        public ImageView wanImage;
        public TextView nameText;
        public TextView fansText;
        public TextView rightArrow;
        public RelativeLayout headLayout;
        public RelativeLayout userLayout;
        public FrameLayout followLayout;
        public TextView followText;
        public TextView followIcon;
        public LinearLayout contentLayout;
        public FrameLayout avatarLayout;
    }

    /**
     * Used by both article layouts. root is set only in "all" mode, where it is the inflated stub
     * and serves as the click target; in moment mode the row view itself is clicked.
     */
    static class MomentHolder {
        public View root;
        public ImageView coverImage;
        public ImageView headImage;
        public LinearLayout headLayout;
        public TextView nameText;
        public TextView numText;
        public TextView contentText;
        public TextView timeText;
        public FrameLayout pagerLayout;
    }
}
