/*
 * Binds a list of moment feed entries to row views, with an optional banner row shown ahead of the
 * entries. getView picks the row kind and calls initBanner, initPost or initNews, and each of
 * these hides the other sections of the recycled row before filling its own. Taps are passed out
 * through the base adapter's item and child click listeners as ids, URLs and TYPE_ codes. Two
 * option dialogs share mCurrentResponse: the more button stores the tapped post there and later
 * dialog choices act on it.
 */
package com.gallevia.wanxingren.moment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.date.ArticleUrlUtils;
import com.gallevia.framework.date.ColorUtils;
import com.gallevia.framework.date.DateUtils;
import com.gallevia.framework.date.DensityUtil;
import com.gallevia.framework.date.PhoneValidator;
import com.gallevia.framework.datatype.model.BannerItem;
import com.gallevia.framework.view.adapter.ViewPagerAdapter;
import com.gallevia.framework.view.adapter.WHAdapter;
import de.hdodenhof.circleimageview.CircleImageView;
import com.gallevia.uilibrary.widget.ToastUtil;
import com.gallevia.uilibrary.widget.ViewPage;
import com.gallevia.uilibrary.widget.dialog.OptionDialog;
import com.gallevia.uilibrary.widget.dialog.OralDialog;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.moment.util.UrlBuilder;
import com.gallevia.wanxingren.moment.response.MomentResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Row views hold one ItemHolder in their tag, and its three ViewStubs are inflated only the first
 * time that row needs each section, so a recycled row can hold any mix of post, news and banner
 * sections that must be hidden or shown on each bind.
 */
public class MomentAdapter extends WHAdapter<MomentResponse.PostsResponse> {

    /**
     * Codes passed as the second argument to the item click listener so that one callback can tell
     * follow, delete, report, like and user-page taps apart.
     */
    public static final int TYPE_FOLLOW = 1;
    public static final int TYPE_DELETE = 2;
    public static final int TYPE_REPORT = 3;
    public static final int TYPE_LIKE = 4;
    public static final int TYPE_USER = 5;

    /**
     * The post whose more button was tapped last. It is only set from posts with a non-null
     * member, which the option dialog relies on when it reads member.is_me.
     */
    private MomentResponse.PostsResponse mCurrentResponse;
    /**
     * Field initializers run after super(context) returns, so this dialog gets whatever the base
     * constructor left in mContext. Choice 0 deletes only while the network is up: it reports the
     * id with TYPE_DELETE and then drops the post from the local list at once, so the row
     * disappears without waiting for a reload.
     */
    private OptionDialog mDelConfirmDialog = new OptionDialog(mContext, new OralDialog.OnOptionClickListener() {
        @Override
        public void onOptionClick(int which) {
            if (which == 0) {
                if (ComponentProvider.getInstance().getNetworkMonitor().isNetworkAvailable()) {
                    getItemClickListener().accept(mCurrentResponse._id, TYPE_DELETE);
                    list.remove(mCurrentResponse);
                    notifyDataSetChanged();
                } else {
                    ToastUtil.getInstance().show(R.string.str_net_unavailable);
                }
            } else if (which == 1) {
                mDelConfirmDialog.dismissDialog();
            }
        }
    });

    /**
     * Choice 0 means delete for the user's own post and report for anyone else's, matching the
     * single label set when the more button opens this dialog. A delete goes through the
     * confirmation dialog first, while a report is sent straight away with TYPE_REPORT.
     */
    private OptionDialog mOptionDialog = new OptionDialog(mContext, new OralDialog.OnOptionClickListener() {
        @Override
        public void onOptionClick(int which) {
            if (which == 0) {

                if (mCurrentResponse.member.is_me) {
                    mDelConfirmDialog.showDialog();
                    mDelConfirmDialog.invalidate(new String[]{"确认删除"});
                } else {
                    getItemClickListener().accept(mCurrentResponse._id, TYPE_REPORT);
                }

            } else if (which == 2) {
                //取消
                mOptionDialog.dismissDialog();
            }
        }
    });

    public MomentAdapter(Context context) {
        super(context);
    }

    /**
     * The list is stored by reference and nothing is redrawn here, so a caller has to refresh the
     * adapter for the banner row to show the change.
     */
    public void setHotSpotList(List<MomentResponse.HotSpotResponse> hotSpotList) {
        this.mHotSpotList = hotSpotList;
    }
    public void setAdList(List<MomentResponse.HotSpotResponse> hotSpotList) {
        this.mAdList = hotSpotList;
    }

    private List<MomentResponse.HotSpotResponse> mHotSpotList;
    private List<MomentResponse.HotSpotResponse> mAdList;

    /**
     * When true, adapter position 0 is the banner row and every entry moves down by one. getCount
     * and getView both read this flag, so they must stay in step.
     */
    private boolean showBanner;

    public void setShowBanner(boolean show) {
        this.showBanner = show;
    }


    /**
     * Builds or reuses the row's holder and then fills it as the banner row or as an entry. With
     * the banner on, position 3 shows list.get(2).
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder;
        View view = convertView;
        if (view == null) {
            // The single-argument getElement lookups follow this inflation directly and pass no
            // root view, so keep them next to it.
            view = getInflateView(R.layout.adapter_moment_reco);
            itemHolder = new ItemHolder();
            itemHolder.newsStub = getElement(R.id.news);
            itemHolder.postStub = getElement(R.id.posts);
            itemHolder.bannerStub = getElement(R.id.head);
            itemHolder.dividerView = getElement(R.id.divider);
            // Size comes from DensityUtil and is made once per row. The same params object is
            // later given to the post image pager and to the news image.
            itemHolder.itemLayoutParams = new FrameLayout.LayoutParams(
                    DensityUtil.getImageWidth(), DensityUtil.getImageHeight());

            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) view.getTag();
        }

        if (showBanner) {

            if (position == 0) {

                initBanner(itemHolder);

                // With no hot spots and no ads the banner has nothing to show, so its divider is
                // hidden. Entry rows set the divider back to visible below, since the view may be
                // recycled.
                if ((mHotSpotList == null || mHotSpotList.size() == 0) &&
                        (mAdList == null || mAdList.size() == 0)) {
                    itemHolder.dividerView.setVisibility(View.GONE);
                }

                return view;
            } else {
                // Turns the adapter position into a list index. A row that showed the banner
                // before must hide it here.
                position--;
                if (itemHolder.bannerHolder != null && itemHolder.bannerHolder.rootView != null) {
                    itemHolder.bannerHolder.rootView.setVisibility(View.GONE);
                }
            }
        }

        itemHolder.dividerView.setVisibility(View.VISIBLE);

        final MomentResponse.PostsResponse post = list.get(position);

        // Entries whose collection_name is neither "posts" nor "news" call neither init method.
        if (post.collection_name.equals("posts")) {

            initPost(itemHolder, post);

        } else if (post.collection_name.equals("news")) {

            initNews(itemHolder, post);
        }

        // A new listener is set on every bind so that a reused view opens the entry it shows now.
        // The detail URL comes from the entry's collection name and id.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = UrlBuilder.buildDetailUrl(post.collection_name, post._id);
                getChildClickListener().accept(url);
            }
        });

        return view;
    }

    /**
     * Fills the banner row with a strip of hot spot cards and an ad carousel, hiding each part
     * whose list is null or empty.
     */
    private void initBanner(ItemHolder itemHolder) {

        if (itemHolder.postHolder != null && itemHolder.postHolder.rootView != null) {
            itemHolder.postHolder.rootView.setVisibility(View.GONE);
        }

        if (itemHolder.newsHolder != null && itemHolder.newsHolder.rootView != null) {
            itemHolder.newsHolder.rootView.setVisibility(View.GONE);
        }
        if (itemHolder.bannerHolder != null && itemHolder.bannerHolder.rootView != null) {
            itemHolder.bannerHolder.rootView.setVisibility(View.VISIBLE);
        }

        // The stub is inflated and the ad layout is bound to the ad manager only once per holder.
        // Later binds reuse these views.
        if (itemHolder.bannerHolder == null) {
            itemHolder.bannerHolder = new BannerHolder();
            itemHolder.bannerHolder.rootView = itemHolder.bannerStub.inflate();
            itemHolder.bannerHolder.adLayout = getElement(itemHolder.bannerHolder.rootView, R.id.ad_layout);
            itemHolder.bannerHolder.hotLayout = getElement(itemHolder.bannerHolder.rootView, R.id.hot_layout);
            itemHolder.bannerHolder.hotSpotContainer = getElement(itemHolder.bannerHolder.rootView, R.id.hot_vp);

                ComponentProvider.getInstance().getAdManager().bind(itemHolder.bannerHolder.adLayout, 0);

        }

        if (mHotSpotList != null && mHotSpotList.size() > 0) {
            itemHolder.bannerHolder.hotLayout.setVisibility(View.VISIBLE);
            // Cards are rebuilt from scratch on each bind, so a shorter new list leaves no old
            // cards behind.
            itemHolder.bannerHolder.hotSpotContainer.removeAllViews();
            for (MomentResponse.HotSpotResponse item : mHotSpotList) {

                View rootView = getInflateView(R.layout.adapter_item_spot);
                ImageView logoView = getElement(R.id.logo);
                TextView descView = getElement(R.id.desc);
                TextView commentView = getElement(R.id.zan_comment);

                rootView.setTag(itemHolder);

                String coverUrl = ArticleUrlUtils.buildArticleUrl(item.cover);
                Glide.with(mContext).load(coverUrl).into(logoView);
                descView.setText(item.title);
                // The summary is built as likers count, then a likes suffix, then comments count
                // and a comments suffix, e.g. 12 and 3 give "12赞/3人评论".
                commentView.setText(item.article.likers_count + "赞/" + item.article.comments_count + "人评论");

                // Each card opens its article's detail URL through the child click listener.
                setOnChildClickListener(rootView, UrlBuilder.buildDetailUrl(item.article.collection_name, item.article._id));

                itemHolder.bannerHolder.hotSpotContainer.addView(rootView);
            }
        } else {
            itemHolder.bannerHolder.hotLayout.setVisibility(View.GONE);
        }

        if (mAdList != null && mAdList.size() > 0) {
            itemHolder.bannerHolder.adLayout.setVisibility(View.VISIBLE);

            // Each ad becomes a BannerItem of cover, full URL and article title. The full URL
            // comes from the detail path passed through the URL provider, and the whole list is
            // handed to the ad manager in one call.
            List<BannerItem> dataList = new ArrayList<>();

            if (mAdList != null) {

                for (MomentResponse.HotSpotResponse item : mAdList) {

                    String articleUrl = UrlBuilder.buildDetailUrl(item.article.collection_name, item.article._id);
                    String url = ComponentProvider.getInstance().getUrlProvider().buildUrl(articleUrl);

                    dataList.add(new BannerItem(item.cover, url, item.article.title));
                }

                ComponentProvider.getInstance().getAdManager().setBanners(dataList);
            }
        } else {
            itemHolder.bannerHolder.adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads data through the base adapter, then restarts the ad carousel's auto scroll when ads
     * are present.
     */
    @Override
    public void invalidateData(List<MomentResponse.PostsResponse> data) {
        super.invalidateData(data);
        if (mAdList != null && mAdList.size() > 0) {
            ComponentProvider.getInstance().getAdManager().restartAutoScroll();
        }
    }

    /**
     * Fills the post section: text, counts, like state, image pager, author header and follow
     * button. Every view that a previous post may have set is set again here, because the row is
     * recycled.
     */
    private void initPost(ItemHolder itemHolder, final MomentResponse.PostsResponse post) {

        if (itemHolder.newsHolder != null && itemHolder.newsHolder.rootView != null) {
            itemHolder.newsHolder.rootView.setVisibility(View.GONE);
        }

        if (itemHolder.postHolder == null) {
            itemHolder.postHolder = new PostHolder();
            itemHolder.postHolder.rootView = itemHolder.postStub.inflate();
            itemHolder.postHolder.nameView = getElement(itemHolder.postHolder.rootView, R.id.name);
            itemHolder.postHolder.headView = getElement(itemHolder.postHolder.rootView, R.id.head);
            itemHolder.postHolder.headLayout = getElement(itemHolder.postHolder.rootView, R.id.head_layout);
            itemHolder.postHolder.contentView = getElement(itemHolder.postHolder.rootView, R.id.content);
            itemHolder.postHolder.commentView = getElement(itemHolder.postHolder.rootView, R.id.comment_tv);
            itemHolder.postHolder.likeLayout = getElement(itemHolder.postHolder.rootView, R.id.like_layout);
            itemHolder.postHolder.likeCountView = getElement(itemHolder.postHolder.rootView, R.id.like_tv);
            itemHolder.postHolder.likeIconView = getElement(itemHolder.postHolder.rootView, R.id.like_iv);
            itemHolder.postHolder.postTimeView = getElement(itemHolder.postHolder.rootView, R.id.post_time);
            itemHolder.postHolder.pagerLayout = getElement(itemHolder.postHolder.rootView, R.id.pager_layout);
            itemHolder.postHolder.imageViewPager = getElement(itemHolder.postHolder.rootView, R.id.vp);
            itemHolder.postHolder.numberView = getElement(itemHolder.postHolder.rootView, R.id.number);
            itemHolder.postHolder.followLayout = getElement(itemHolder.postHolder.rootView, R.id.follow_layout);
            itemHolder.postHolder.followTextView = getElement(itemHolder.postHolder.rootView, R.id.follow_tv);
            itemHolder.postHolder.followIconView = getElement(itemHolder.postHolder.rootView, R.id.follow_iv);
            itemHolder.postHolder.moreView = getElement(itemHolder.postHolder.rootView, R.id.more);
            itemHolder.postHolder.wanIconView = getElement(itemHolder.postHolder.rootView, R.id.wan_iv);
        }
        itemHolder.postHolder.rootView.setVisibility(View.VISIBLE);

        // An empty body hides the text view so no blank gap is left above the images.
        if (PhoneValidator.isEmpty(post.content)) {
            itemHolder.postHolder.contentView.setVisibility(View.GONE);
        } else {
            itemHolder.postHolder.contentView.setVisibility(View.VISIBLE);
            itemHolder.postHolder.contentView.setText(post.content);
        }

        itemHolder.postHolder.commentView.setText(post.comments_count);
        // The icon's text and color change together: red for a liked post, grey otherwise.
        if (post.is_liked) {
            itemHolder.postHolder.likeIconView.setText("\ue904");
            itemHolder.postHolder.likeIconView.setTextColor(ColorUtils.getColor(R.color.color_FF4E4E));
        } else {
            itemHolder.postHolder.likeIconView.setText("\ue903");
            itemHolder.postHolder.likeIconView.setTextColor(ColorUtils.getColor(R.color.color_B5B5B5));
        }
        itemHolder.postHolder.likeCountView.setText(post.likers_count);
        // Sends "id,flag", where the flag is the liked state at bind time, e.g. "abc,1" for a post
        // already liked. The receiver can then tell whether to like or unlike.
        itemHolder.postHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuilder idBuilder = new StringBuilder(post._id);
                idBuilder.append(",").append(post.is_liked ? "1" : "0");
                getItemClickListener().accept(idBuilder.toString(), TYPE_LIKE);
            }
        });

        itemHolder.postHolder.postTimeView.setText(DateUtils.formatRelativeTime(post.created_time));

        if (post.image_urls != null && post.image_urls.size() > 0) {

            // One pager adapter is made per row and reused. Only its images and click listener
            // change on later binds.
            if (itemHolder.postHolder.pagerAdapter == null) {
                itemHolder.postHolder.pagerAdapter = new ViewPagerAdapter(mContext);
                itemHolder.postHolder.imageViewPager.setAdapter(itemHolder.postHolder.pagerAdapter);
                itemHolder.postHolder.imageViewPager.setLayoutParams(itemHolder.itemLayoutParams);
            }

            itemHolder.postHolder.pagerAdapter.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String url = UrlBuilder.buildDetailUrl(post.collection_name, post._id);
                    getChildClickListener().accept(url);
                }
            });

            String[] images = new String[post.image_urls.size()];

            post.image_urls.toArray(images);
            itemHolder.postHolder.pagerAdapter.setImages(post.image_urls);

            // A count badge shows only for more than one image, e.g. three images show "3".
            if (post.image_urls == null || post.image_urls.size() == 1) {
                itemHolder.postHolder.numberView.setVisibility(View.GONE);
            } else {
                itemHolder.postHolder.numberView.setVisibility(View.VISIBLE);
                itemHolder.postHolder.numberView.setText(String.valueOf(post.image_urls.size()));
            }

            itemHolder.postHolder.pagerLayout.setVisibility(View.VISIBLE);
        } else {
            itemHolder.postHolder.pagerLayout.setVisibility(View.GONE);
        }

        if (post.member != null) {

            // INVISIBLE rather than GONE keeps the header layout the same whether or not the
            // author is an artist.
            itemHolder.postHolder.wanIconView.setVisibility(post.member.is_artist ?
                    View.VISIBLE : View.INVISIBLE);

            // Remembers this post for the dialogs and shows a single option label: delete for the
            // user's own post, report for anyone else's.
            itemHolder.postHolder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCurrentResponse = post;
                    mOptionDialog.showDialog();
                    if (post.member.is_me) {
                        mOptionDialog.invalidate(new String[]{"删除"});
                    } else {
                        mOptionDialog.invalidate(new String[]{"举报"});
                    }
                }
            });

            itemHolder.postHolder.nameView.setText(post.member.nickname);
            // Without an avatar URL no Glide load is started for the head view.
            if (!TextUtils.isEmpty(post.member.avatar)) {
                RequestOptions requestOptions = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.icon_head_seat)
                        .error(R.mipmap.icon_head_seat);

                Glide.with(mContext)
                        .load(post.member.avatar)
                        .apply(requestOptions)
                        .into(itemHolder.postHolder.headView);

            }

            // Builds the author's page path, "app/home/" plus the member id, or "app/home/me/"
            // plus the id for the user's own posts. For example, id 42 gives "app/home/42" before
            // the URL provider expands it.
            StringBuilder b = new StringBuilder("app/home/");
            if (post.member.is_me) {
                b = new StringBuilder("app/home/me/");
            }

            final String s = ComponentProvider.getInstance().getUrlProvider().buildUrl(
                    b.append(post.member._id).toString());

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getItemClickListener().accept(s, TYPE_USER);
                }
            };

            itemHolder.postHolder.headLayout.setOnClickListener(clickListener);
            itemHolder.postHolder.nameView.setOnClickListener(clickListener);

            // The follow button has three states. A just-followed author shows a grey label with
            // no click action. An author already followed, or the user, shows no button. Anyone
            // else shows an active follow button that sends the member id with TYPE_FOLLOW.
            boolean isFollowHide = false;
            if (post.member.is_just_followed) {
                itemHolder.postHolder.followIconView.setTextColor(ColorUtils.getColor(R.color.color_E8E8E8));
                itemHolder.postHolder.followTextView.setTextColor(ColorUtils.getColor(R.color.color_828282));
                itemHolder.postHolder.followTextView.setText("已关注");
                // Clearing the listener stops a recycled row from keeping the follow action of an
                // earlier post.
                itemHolder.postHolder.followLayout.setOnClickListener(null);
                itemHolder.postHolder.followLayout.setVisibility(View.VISIBLE);
            } else {
                if (post.member.is_followed) {
                    isFollowHide = true;
                }else {
                    itemHolder.postHolder.followIconView.setTextColor(ColorUtils.getColor(R.color.color_FFBD36));
                    itemHolder.postHolder.followTextView.setTextColor(ColorUtils.getColor(R.color.color_ffffff));
                    itemHolder.postHolder.followTextView.setText("+关注");
                }

                isFollowHide = isFollowHide || post.member.is_me;
                itemHolder.postHolder.followLayout.setVisibility(isFollowHide ? View.INVISIBLE : View.VISIBLE);

                if (!isFollowHide) {
                    itemHolder.postHolder.followLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getItemClickListener().accept(post.member._id, TYPE_FOLLOW);
                        }
                    });
                }
            }
        } else {
            // A recycled row keeps nothing of the member it showed before.
            itemHolder.postHolder.wanIconView.setVisibility(View.INVISIBLE);
            itemHolder.postHolder.nameView.setText("");
            // Cancels any Glide load still pending for this view, so a late response cannot cover
            // the placeholder set on the next line.
            Glide.with(mContext).clear(itemHolder.postHolder.headView);
            itemHolder.postHolder.headView.setImageResource(R.mipmap.icon_head_seat);
            itemHolder.postHolder.moreView.setOnClickListener(null);
            itemHolder.postHolder.headLayout.setOnClickListener(null);
            itemHolder.postHolder.nameView.setOnClickListener(null);
            itemHolder.postHolder.followLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the news section with title, optional cover image, abstract, relative time and comment
     * count, after hiding any post section the recycled row holds.
     */
    private void initNews(ItemHolder itemHolder, final MomentResponse.PostsResponse post) {

        if (itemHolder.postHolder != null && itemHolder.postHolder.rootView != null) {
            itemHolder.postHolder.rootView.setVisibility(View.GONE);
        }

        if (itemHolder.newsHolder == null) {
            itemHolder.newsHolder = new NewsHolder();
            itemHolder.newsHolder.rootView = itemHolder.newsStub.inflate();

            itemHolder.newsHolder.titleView = getElement(itemHolder.newsHolder.rootView, R.id.title);
            itemHolder.newsHolder.subtitleView = getElement(itemHolder.newsHolder.rootView, R.id.subtitle);
            itemHolder.newsHolder.imageView = getElement(itemHolder.newsHolder.rootView, R.id.image);
            itemHolder.newsHolder.imageLayout = getElement(itemHolder.newsHolder.rootView, R.id.img_layout);
            itemHolder.newsHolder.newsTimeView = getElement(itemHolder.newsHolder.rootView, R.id.news_time);
            itemHolder.newsHolder.newsCommentView = getElement(itemHolder.newsHolder.rootView, R.id.news_comment);

            // Done once, on inflation, with the row's shared width and height params.
            itemHolder.newsHolder.imageView.setLayoutParams(itemHolder.itemLayoutParams);
        }

        itemHolder.newsHolder.rootView.setVisibility(View.VISIBLE);

        itemHolder.newsHolder.titleView.setText(post.title);
        // An empty cover hides the whole image frame. A non-empty cover is expanded through
        // ArticleUrlUtils before loading.
        if (TextUtils.isEmpty(post.cover)) {
            itemHolder.newsHolder.imageLayout.setVisibility(View.GONE);
        } else {
            Glide.with(mContext)
                    .load(ArticleUrlUtils.buildArticleUrl(post.cover))
                    .into(itemHolder.newsHolder.imageView);

            itemHolder.newsHolder.imageLayout.setVisibility(View.VISIBLE);
        }
        itemHolder.newsHolder.subtitleView.setText(post.abstracts);
        itemHolder.newsHolder.newsTimeView.setText(DateUtils.formatRelativeTime(post.created_time));
        // Shows the count followed by a comments suffix, e.g. 5 gives "5人评论".
        itemHolder.newsHolder.newsCommentView.setText(post.comments_count + "人评论");
    }

    /**
     * Adds one row for the banner when it is on, and still reports that one row when the list is
     * null. Otherwise the base adapter's count is used.
     */
    @Override
    public int getCount() {

        return showBanner ? (list == null ? 1 : list.size() + 1) : (super.getCount());
    }

    /**
     * Stored as the row view's tag. Each section holder stays null until its stub is inflated,
     * which is why the init methods check for null before hiding a section.
     */
    static class ItemHolder {

        public ViewStub newsStub;
        public NewsHolder newsHolder;
        public ViewStub postStub;
        public PostHolder postHolder;

        public BannerHolder bannerHolder;
        public ViewStub bannerStub;

        public View dividerView;

        FrameLayout.LayoutParams itemLayoutParams;
    }

    /**
     * View references of one inflated post section, filled once in initPost and reused on every
     * later bind of the row.
     */
    static class PostHolder {
        public View rootView;
        public CircleImageView headView;
        public FrameLayout headLayout;
        public TextView nameView;
        public TextView numberView;
        public TextView contentView;
        public FrameLayout followLayout;
        public TextView postTimeView;

        public ImageView wanIconView;

        /**
         * Made lazily the first time a post with images is bound in this row, then kept for the
         * life of the holder.
         */
        public ViewPagerAdapter pagerAdapter;
        public ViewPage imageViewPager;
        public FrameLayout pagerLayout;

        public TextView followTextView;
        public TextView followIconView;
        public TextView likeCountView;
        public TextView likeIconView;
        public LinearLayout likeLayout;

        public TextView moreView;

        public TextView commentView;
    }

    /**
     * The banner section's views. The hot spot container is emptied and refilled on each bind, and
     * the ad layout is bound to the ad manager only once.
     */
    static class BannerHolder {
        public View rootView;

        public LinearLayout hotSpotContainer;
        public View hotLayout;

        public View adLayout;

    }

    /**
     * View references of one inflated news section, filled once in initNews.
     */
    static class NewsHolder {

        public View rootView;

        public TextView titleView;
        public TextView subtitleView;
        public ImageView imageView;
        public FrameLayout imageLayout;

        public TextView newsTimeView;
        public TextView newsCommentView;

    }
}
