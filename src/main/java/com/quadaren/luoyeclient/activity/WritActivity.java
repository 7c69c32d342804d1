/*
 * Shows three tabs of documents: a free list, downloadable templates with a category filter, and
 * the logged-in user's own documents, which fall back to a popular list when empty. The type field
 * picks the tab; switchItem swaps visibility and fetches a tab's first page only while its success
 * flag is false. Each get method posts a GsonRequest with page and rows; a page-1 reply replaces
 * the list and adapter, later pages append, and a short page ends loading. The category popup sets
 * menuId and reloads templates from page 1, while onResume refetches the open template or my tab.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CategoryInfo;
import com.quadaren.luoyeclient.bean.WritList;
import com.quadaren.luoyeclient.bean.WritListInfo;
import com.quadaren.luoyeclient.bean.WritMyList;
import com.quadaren.luoyeclient.bean.WritMyListInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.CategoryIncludeTitle;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.JumpActivityUtils;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.view.MyGridView;
import com.quadaren.luoyeclient.view.XListView;
import com.quadaren.luoyeforlawyers.adapter.MyListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class WritActivity extends BaseActivity {

    private LinearLayout free_ll, template_ll, my_ll, other_ll,template_all_ll, hot_my_ll;
    private TextView free_tv, template_tv, my_tv,nodata_my_tv;
    private View free_v, template_v, my_v;
	private RelativeLayout template_title_rlt;
	private XListView free_xlv;
	private ScrollView hot_sv;
	private PullToRefreshGridView template_gv, my_gv;

	private MyGridView hot_my_gv;

    /**
     * Public and static, so these flags are shared by every instance of this activity rather than
     * held per screen; switchItem skips the first fetch of a tab while its flag is true, and
     * onDestroy sets both back to false.
     */
    public static boolean isGetTemplateSuccess = false;
    public static boolean isGetMySuccess = false;

    /**
     * Backing lists of the adapters: a page-1 reply replaces the list and its adapter, while later
     * pages are appended in place. The click listeners read the same lists to find the tapped
     * item.
     */
    private ArrayList<WritList> listFree, listTemplate, listHot;
    private ArrayList<WritMyList> listMy;
    /**
     * Filled by getTemplateMenu; the first showPopupWindow call inserts an extra all-categories
     * entry with id -1 at index 0, so popup positions line up with this list.
     */
    private ArrayList<CategoryIncludeTitle> listTemplateMenu;

    private ImageView menu_iv;
    private PopupWindow pop;
    private MyListViewAdapter<CategoryIncludeTitle> adapterMenu;

    /**
     * Both ratios are passed to setHeight as height-to-width multipliers; RATE_FREE also sizes the
     * pictures in the hot and my grids.
     */
    private static final float RATE_FREE = 0.7692308F;// 免费文书比例
    private static final float RATE_TEMPLATE = 1.4166666F;// 模板文书比例
    /**
     * Sent as the id extra when the template title bar opens WebViewOperateActivity.
     */
    private static final String ID_WRIT_SERVICE ="25";
    private MyListViewAdapter<WritList> adapterFree, adapterTemplate,adapterHot;
    private MyListViewAdapter<WritMyList> adapterMy;

    /**
     * Template category filter; -1 makes getTemplate send no serviceClassificationId, and it is
     * also the id given to the all-categories menu entry.
     */
    private int menuId = -1;
    /**
     * Page counters start at 1 and are advanced by the load-more handlers before each request;
     * page 1 also decides whether a progress dialog is shown and whether a reply replaces or
     * extends the list.
     */
    private int pageFree = 1;
    /**
     * Set by a successful free-list reply; while false, switching to tab 0 reinstalls the
     * load-more listener and fetches again.
     */
    private boolean isGetFreeSuccess = false;
    /**
     * Becomes true once a free page comes back short; from then on tab 0 shows other_ll and the
     * last free row drops its divider.
     */
    private boolean isOtherVisible=false;

    private int pageTemplate = 1;
    /**
     * Guards getTemplateMenu so that after one successful reply the category list is not fetched
     * again.
     */
    private boolean isGetTemplateMenuSuccess=false;
    /**
     * Set once a template page comes back short; switchItem then keeps template_all_ll hidden.
     */
    private boolean isTemplateAllVisible=false;

    private int pageMy = 1;
    /**
     * Starts true so tab 2 shows the grid until a page-1 reply comes back empty; getMy updates it
     * on every page-1 reply.
     */
    private boolean isMyExist=true;

	private int type = 0;// 0:免费文书 1：可供下载模板 2.我的文书

    /**
     * Index of the highlighted popup entry; 0 matches the all-categories entry, which is created
     * with status 1.
     */
    private int lastPositionMenu=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_writ);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
        // The views onClick tests, the three tabs, other_ll, the template title bar and menu_iv,
        // are all fetched through getViewWithClick.
        free_v = getView(R.id.free_v);
        template_v = getView(R.id.template_v);
        my_v = getView(R.id.my_v);
		free_tv = getView(R.id.free_tv);
		template_tv = getView(R.id.template_tv);
		my_tv = getView(R.id.my_tv);
		free_xlv = getView(R.id.free_xlv);
		hot_sv=getView(R.id.hot_sv);
		free_ll = getViewWithClick(R.id.free_ll);
		template_ll = getViewWithClick(R.id.template_ll);
		my_ll = getViewWithClick(R.id.my_ll);
		other_ll = getViewWithClick(R.id.other_ll);
        template_title_rlt = getViewWithClick(R.id.template_title_rlt);
        menu_iv = getViewWithClick(R.id.menu_iv);
        template_all_ll = getView(R.id.template_all_ll);
        template_gv = getView(R.id.template_gv);
        my_gv = getView(R.id.my_gv);
		hot_my_gv = getView(R.id.hot_my_gv);
		nodata_my_tv=getView(R.id.nodata_my_tv);
		hot_my_ll=getView(R.id.hot_my_ll);
	}

    /**
     * Reopening the activity with a new intent always lands on the my-documents tab, whatever
     * extras the intent carries, and no login check is made here, unlike the tab tap in onClick;
     * setIntent keeps later getIntent calls current.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        type = 2;
        switchItem();
    }

    /**
     * Re-requests the visible template or my tab on every resume, from page 1, so the grid is
     * replaced rather than appended to. The free tab is not refetched here.
     */
    @Override
	public void onResume() {
		super.onResume();
		// menuId is left as it is, so the template refetch keeps the category picked in the popup.
		if (type == 1) {
			pageTemplate = 1;
			getTemplate();
		}
		if (type == 2) {
			pageMy = 1;
			getMy();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Clearing the static flags makes the next instance of this activity fetch its template
        // and my lists on first display.
        isGetMySuccess = false;
        isGetTemplateSuccess = false;
    }

	@Override
	protected void loadData() {
		mTopBar.setCenterText("明律法律文书服务");
		// The starting tab comes from the type extra, defaulting to the free tab; values outside 0
		// to 2 reach the default branch of switchItem, which changes no view and fetches nothing.
		type = getIntent().getIntExtra("type", 0);

		free_xlv.setOnItemClickListener(new MyOnItemOnclickListenerFree());
        template_gv.setOnItemClickListener(new MyOnItemOnclickListenerTemplate());
        hot_my_gv.setOnItemClickListener(new MyOnItemOnclickListenerHot());
        my_gv.setOnItemClickListener(new MyOnItemOnclickListenerMy());
		// switchItem runs before the listeners below are attached, so the chosen tab's first
		// request is already queued; the free list's load-more listener is also installed inside
		// switchItem while that list has not loaded.
		switchItem();

		// 免费
        free_xlv.setOnItemClickListener(new MyOnItemOnclickListenerFree());
		free_xlv.setHeaderGone();
		// Only load-more is wired; onRefresh is empty and the pull header is hidden, so the free
		// list grows page by page but cannot be refreshed by pulling.
		free_xlv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				pageFree++;
                getFree();
			}
		});

        // 模板
        template_gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                pageTemplate++;
                getTemplate();
            }
        });

        // 我的
        my_gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                pageMy++;
                getMy();
            }
        });
	}

	@Override
	public void onClick(View v) {
		// Tapping the tab already shown does nothing, so switchItem and its fetches only run on a
		// real change.
		if (v == free_ll) {
			if (type != 0) {
				type = 0;
				switchItem();
			}
		} else if (v == template_ll) {
			if (type != 1) {
				type = 1;
				switchItem();
			}
		} else if (v == my_ll) {
			// The my tab and other_ll need a logged-in user: with no login data the login screen
			// opens and the current tab stays as it is.
			if (LuoyeApplication.getLoginInfo().getData() == null) {
				JumpActivityUtils.jump(context, LoginActivity.class);
			} else {
				if (type != 2) {
					type = 2;
					switchItem();
				}
			}
		} else if (v == other_ll){
            if (LuoyeApplication.getLoginInfo().getData() == null) {
                JumpActivityUtils.jump(context, LoginActivity.class);
            } else {
                JumpActivityUtils.jump(context, WritFreeOtherActivity.class);
            }
        }else if (v == template_title_rlt){
            // Opens WebViewOperateActivity in its id mode with the fixed service id.
            Intent intent=new Intent(context,WebViewOperateActivity.class);
            intent.putExtra("id", ID_WRIT_SERVICE);
            intent.putExtra("type", WebViewOperateActivity.TYPE_ID);
            startActivity(intent);
        }else if(v == menu_iv){
            showPopupWindow();
        }
	}

	private void switchItem() {
		// Each case colours one tab label, shows its underline and content, hides the other tabs'
		// views, then fetches that tab's first data unless its success flag is already set. No
		// page counter is changed, so returning to a tab keeps the pages already loaded.
		switch (type) {
		case 0:
			free_tv.setTextColor(getResources().getColor(R.color.main_color));
			free_v.setVisibility(View.VISIBLE);
			template_tv.setTextColor(getResources().getColor(R.color.gray_light));
            template_v.setVisibility(View.GONE);
			my_tv.setTextColor(getResources().getColor(R.color.gray_light));
            my_v.setVisibility(View.GONE);
			free_xlv.setVisibility(View.VISIBLE);
            // other_ll is only shown here, never hidden; the other two cases hide it, and getFree
            // shows it once a short page arrives.
            if(isOtherVisible) {
                other_ll.setVisibility(View.VISIBLE);
            }
            template_all_ll.setVisibility(View.GONE);
            template_gv.setVisibility(View.GONE);
            template_title_rlt.setVisibility(View.GONE);
			my_gv.setVisibility(View.GONE);
			nodata_my_tv.setVisibility(View.GONE);
			hot_my_ll.setVisibility(View.GONE);
			hot_sv.setVisibility(View.GONE);
            // Until a free page has loaded, pulling is disabled and the load-more listener is
            // installed again before the fetch; it matches the one set in loadData.
            if (!isGetFreeSuccess) {
                free_xlv.setPullRefreshEnable(false);
                free_xlv.setHeaderGone();
                free_xlv.setXListViewListener(new XListView.IXListViewListener() {

                    @Override
                    public void onRefresh() {
                    }

                    @Override
                    public void onLoadMore() {
                        pageFree++;
                        getFree();
                    }
                });
                getFree();
            }
			break;
		case 1:
			free_tv.setTextColor(getResources().getColor(R.color.gray_light));
			free_v.setVisibility(View.GONE);
			template_tv.setTextColor(getResources().getColor(R.color.main_color));
            template_v.setVisibility(View.VISIBLE);
			my_tv.setTextColor(getResources().getColor(R.color.gray_light));
            my_v.setVisibility(View.GONE);
			free_xlv.setVisibility(View.GONE);
            other_ll.setVisibility(View.GONE);
            template_gv.setVisibility(View.VISIBLE);
            template_title_rlt.setVisibility(View.VISIBLE);
            // template_all_ll is only ever hidden by this case, once a short template page has set
            // isTemplateAllVisible.
            if(isTemplateAllVisible) {
                template_all_ll.setVisibility(View.GONE);
            }
			my_gv.setVisibility(View.GONE);
			nodata_my_tv.setVisibility(View.GONE);
			hot_my_ll.setVisibility(View.GONE);
			hot_sv.setVisibility(View.GONE);
            // The category menu and the first template page are requested independently; each is
            // skipped once it has succeeded.
            if(!isGetTemplateMenuSuccess){
				getTemplateMenu();
            }
            if (!isGetTemplateSuccess) {
                getTemplate();
            }
			break;
		case 2:
			free_tv.setTextColor(getResources().getColor(R.color.gray_light));
            free_v.setVisibility(View.GONE);
			template_tv.setTextColor(getResources().getColor(R.color.gray_light));
            template_v.setVisibility(View.GONE);
			my_tv.setTextColor(getResources().getColor(R.color.main_color));
            my_v.setVisibility(View.VISIBLE);

			free_xlv.setVisibility(View.GONE);
            other_ll.setVisibility(View.GONE);
            template_all_ll.setVisibility(View.GONE);
            template_gv.setVisibility(View.GONE);
            template_title_rlt.setVisibility(View.GONE);
            // isMyExist reflects the last page-1 reply, so the empty state with the popular list
            // is restored without waiting for getMy; the scroll view is returned to its top each
            // time.
            if(isMyExist) {
                my_gv.setVisibility(View.VISIBLE);
                nodata_my_tv.setVisibility(View.GONE);
				hot_my_ll.setVisibility(View.GONE);
				hot_sv.setVisibility(View.GONE);
            } else {
				my_gv.setVisibility(View.GONE);
				nodata_my_tv.setVisibility(View.VISIBLE);
				hot_my_ll.setVisibility(View.VISIBLE);
				hot_sv.setVisibility(View.VISIBLE);
				hot_sv.smoothScrollTo(0,0);
            }
			if (!isGetMySuccess) {
                getMy();
			}
			break;
		default:
			break;
		}
	}

    private void showPopupWindow() {
        // Needs listTemplateMenu from getTemplateMenu; without it only a toast is shown. The popup
        // is built on the first call only, which is also when the all-categories entry is
        // inserted, so that entry is added once and later calls reuse the same window.
        if(listTemplateMenu==null){
            Out.Toast(context,"获取分类数据失败，请返回后重试");
        } else {
            if (pop == null) {
                View contentView = LayoutInflater.from(context).inflate(R.layout.popup_writ_template_filter, null);
                ListView menu_lv = contentView.findViewById(R.id.menu_lv);
                CategoryIncludeTitle c = new CategoryIncludeTitle();
                c.setName("全部");
                c.setStatus(1);
                c.setId(-1);
                listTemplateMenu.add(0, c);
                adapterMenu = new MyListViewAdapter<>(listTemplateMenu, new MyGetViewAdapterMenu());
                menu_lv.setAdapter(adapterMenu);
                menu_lv.setOnItemClickListener(new MyOnItemOnclickListenerMenu());
                // The window is 160 dip wide, sized to its content in height, and focusable.
                pop = new PopupWindow(contentView, Utils.dip2px(context, 160), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                pop.setBackgroundDrawable(new BitmapDrawable());
                // Showing is skipped when Utils.isActivityClosed reports the activity as closed.
                if (!Utils.isActivityClosed(context)) {
                    pop.showAsDropDown(template_title_rlt);
                }
            } else {
                if (!Utils.isActivityClosed(context)) {
                    pop.showAsDropDown(template_title_rlt);
                }
            }
        }
    }

    // 设置控件的比例
    private void setHeight(View v, float rate,int type) {
        // The type parameter hides the tab field of the same name and picks the width source: 1
        // multiplies the width stored in the view's layout params, 2 uses half the screen width
        // less Utils.dip2px(context, 20). If getScreenWidth returns 1080 and dip2px gives 60, mode
        // 2 with RATE_TEMPLATE gives (540 - 60) * 1.4166666 = 679.99997, truncated to 679. Views
        // with no layout params are left untouched.
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (params != null) {
            if(type==1) {
                params.height = (int) (params.width * rate);
            } else if(type==2){
                params.height = (int) ((Utils.getScreenWidth(context) / 2 - Utils.dip2px(context, 20)) * rate);
            }
            v.setLayoutParams(params);
        }
    }

    // 获取免费文书列表
    private void getFree() {
        // Posts one page of the free list; customerId is added only for a logged-in user. A reply
        // shorter than LuoyeApplication.PAGE_SIZE counts as the last page: with a page size of 10,
        // a reply of 7 stops load-more and shows other_ll, while a reply of exactly 10 keeps
        // load-more on, and if nothing remains the next pull returns 0 items and ends it.
        if (pageFree == 1) {
            showProgressDialog();
        }
        String url = URLS.URL_GET_WRIT_FREE_LIST;
        Class<WritListInfo> c = WritListInfo.class;
        HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
        if (LuoyeApplication.getLoginInfo().getData() != null) {
            map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
        }
        map.put("page", pageFree + "");
        map.put("rows", LuoyeApplication.PAGE_SIZE + "");

        Request<WritListInfo> request = new GsonRequest<WritListInfo>(Method.POST, url, c, null, map, new Response.Listener<WritListInfo>() {

            @Override
            public void onResponse(WritListInfo response) {
                closeProgressDialog();
                // Only the code string "0" counts as success; anything else shows the server's
                // message.
                if (response.getCode().equals("0")) {
                    isGetFreeSuccess=true;
                    if (response.getData() == null || response.getData().size() < LuoyeApplication.PAGE_SIZE) {
                        free_xlv.setPullLoadEnable(false);
                        other_ll.setVisibility(View.VISIBLE);
                        isOtherVisible = true;
                    } else {
                        free_xlv.setPullLoadEnable(true);
                    }
                    // Page 1 replaces the list and builds a fresh adapter, which is also how a
                    // refetch discards earlier pages; an empty first page hides the list view.
                    if (pageFree == 1) {
                        listFree = response.getData();
                        if (listFree == null || listFree.size() == 0) {
							free_xlv.setVisibility(View.GONE);
                        } else {
                            adapterFree = new MyListViewAdapter<>(listFree, new MyGetViewAdapterFree());
                            free_xlv.setAdapter(adapterFree);
                            CommonTool.setListViewHeightBasedOnChildren(free_xlv);
                        }
                    } else {
                        // Later pages extend the list the adapter already holds, then close the
                        // load-more footer and recompute the list height through CommonTool.
                        listFree.addAll(response.getData());
                        adapterFree.notifyDataSetChanged();
                        free_xlv.stopLoadMore();
                        CommonTool.setListViewHeightBasedOnChildren(free_xlv);
                    }
                } else {
                    // On a non-"0" code the success flag stays false, so the next switch to this
                    // tab retries; a refused next page is asked for again.
                    if (pageFree > 1) {
                        pageFree--;
                        free_xlv.stopLoadMore();
                    }
                    Out.Toast(context, response.getMessage());
                }
            }
        }, errorListener());
        executeRequest(request);
    }

    // 获取可供下载模板列表
    private void getTemplate() {
        // Works like getFree for the template grid, adding serviceClassificationId when a category
        // is chosen. A short page disables pulling, hides template_all_ll and sets
        // isTemplateAllVisible; a full page switches pull-up on. Because page 1 replaces list and
        // adapter, a category change or resume shows only the newly fetched items.
        if (pageTemplate == 1) {
            showProgressDialog();
        }
        String url = URLS.URL_GET_WRIT_TEMPLATE_LIST;
        Class<WritListInfo> c = WritListInfo.class;
        HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
        if(menuId!=-1) {
            map.put("serviceClassificationId", menuId + "");
        }
        if (LuoyeApplication.getLoginInfo().getData() != null) {
            map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
        }
        map.put("page", pageTemplate + "");
        map.put("rows", LuoyeApplication.PAGE_SIZE + "");

        Request<WritListInfo> request = new GsonRequest<WritListInfo>(Method.POST, url, c, null, map, new Response.Listener<WritListInfo>() {

            @Override
            public void onResponse(WritListInfo response) {
                closeProgressDialog();
                if (response.getCode().equals("0")) {
                    isGetTemplateSuccess=true;
                    if (response.getData() == null || response.getData().size() < LuoyeApplication.PAGE_SIZE) {
                        template_gv.setMode(PullToRefreshBase.Mode.DISABLED);
                        template_all_ll.setVisibility(View.GONE);
                        isTemplateAllVisible = true;
                    } else {
                        template_gv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    if (pageTemplate == 1) {
                        listTemplate = response.getData();
                        // An empty first page hides the grid; a later non-empty page-1 reply shows
                        // it again.
                        if (listTemplate == null || listTemplate.size() == 0) {
                            template_gv.setVisibility(View.GONE);
                        } else {
                            template_gv.setVisibility(View.VISIBLE);
                            adapterTemplate = new MyListViewAdapter<>(listTemplate, new MyGetViewAdapterTemplate());
                            template_gv.setAdapter(adapterTemplate);
                        }
                    } else {
                        listTemplate.addAll(response.getData());
                        adapterTemplate.notifyDataSetChanged();
                        template_gv.onRefreshComplete();
                    }
                } else {
                    // A refused next page is asked for again.
                    if (pageTemplate > 1) {
                        pageTemplate--;
                        template_gv.onRefreshComplete();
                    }
                    Out.Toast(context, response.getMessage());
                }
            }
        }, errorListener());
        executeRequest(request);
    }

    // 获取我购买的文书列表
    private void getMy() {
        // Reads the customer id without a null check, so it expects login data to be present;
        // onClick checks for it before opening this tab. Paging follows getTemplate, using pageMy
        // and my_gv.
        if (pageMy == 1) {
            showProgressDialog();
        }
        String url = URLS.URL_GET_WRIT_MY_LIST;
        Class<WritMyListInfo> c = WritMyListInfo.class;
        HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
        map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
        map.put("page", pageMy + "");
        map.put("rows", LuoyeApplication.PAGE_SIZE + "");

        Request<WritMyListInfo> request = new GsonRequest<WritMyListInfo>(Method.POST, url, c, null, map, new Response.Listener<WritMyListInfo>() {

            @Override
            public void onResponse(WritMyListInfo response) {
                closeProgressDialog();
                if (response.getCode().equals("0")) {
                    isGetMySuccess=true;
                    if (response.getData() == null || response.getData().size() < LuoyeApplication.PAGE_SIZE) {
                        my_gv.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        my_gv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    // A page-1 reply decides between grid and empty state: no items sets isMyExist
                    // false, shows the no-data text and popular section and loads the popular
                    // list; any items restore the grid with a new adapter.
                    if (pageMy == 1) {
                        listMy = response.getData();
                        if (listMy == null || listMy.size() == 0) {
							my_gv.setVisibility(View.GONE);
                            isMyExist=false;
							my_gv.setVisibility(View.GONE);
							nodata_my_tv.setVisibility(View.VISIBLE);
                            hot_my_ll.setVisibility(View.VISIBLE);
                            hot_sv.setVisibility(View.VISIBLE);
							getHot();
                        } else {
                            isMyExist=true;
                            my_gv.setVisibility(View.VISIBLE);
                            nodata_my_tv.setVisibility(View.GONE);
                            hot_my_ll.setVisibility(View.GONE);
                            hot_sv.setVisibility(View.GONE);
                            adapterMy = new MyListViewAdapter<>(listMy, new MyGetViewAdapterMy());
                            my_gv.setAdapter(adapterMy);
                        }
                    } else {
                        listMy.addAll(response.getData());
                        adapterMy.notifyDataSetChanged();
                        my_gv.onRefreshComplete();
                    }
                } else {
                    // A refused next page is asked for again.
                    if (pageMy > 1) {
                        pageMy--;
                        my_gv.onRefreshComplete();
                    }
                    Out.Toast(context, response.getMessage());
                }
            }
        }, errorListener());
        executeRequest(request);
    }

	// 获取热门文书列表
	private void getHot() {
		// Fetches the popular list in one request with no paging or customer id; each success
		// replaces listHot and its adapter. It is called only from getMy when the first page of
		// the user's own list is empty.
		showProgressDialog();
		String url = URLS.URL_GET_WRIT_HOT;
		Class<WritListInfo> c = WritListInfo.class;
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		Request<WritListInfo> request = new GsonRequest<WritListInfo>(Method.POST, url, c, null, map, new Response.Listener<WritListInfo>() {

			@Override
			public void onResponse(WritListInfo response) {
				closeProgressDialog();
				if (response.getCode().equals("0")) {
					listHot = response.getData();
					adapterHot = new MyListViewAdapter<>(listHot, new MyGetViewAdapterHot());
					hot_my_gv.setAdapter(adapterHot);
				} else {
					Out.Toast(context, response.getMessage());
				}
			}
		}, errorListener());
		executeRequest(request);
	}

	// 获取模板分类列表
    private void getTemplateMenu() {
        // On success the category list is stored for showPopupWindow and the flag that stops
        // switchItem from asking again is set. A failure leaves listTemplateMenu as it was, so the
        // menu button only shows a toast until the tab is entered again.
        showProgressDialog();
        String url = URLS.URL_GET_WRIT_TEMPLATE_MENU;
        Class<CategoryInfo> c = CategoryInfo.class;
        HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
        Request<CategoryInfo> request = new GsonRequest<CategoryInfo>(Method.POST, url, c, null, map, new Response.Listener<CategoryInfo>() {

            @Override
            public void onResponse(CategoryInfo response) {
                closeProgressDialog();
                if (response.getCode().equals("0")) {
					isGetTemplateMenuSuccess=true;
					listTemplateMenu = response.getData();
				} else {
					Out.Toast(context, response.getMessage());
				}
			}
        }, errorListener());
        executeRequest(request);
    }

	// 设置免费文书列表
    private class MyGetViewAdapterFree implements MyListViewAdapter.GetViewAdapter {

        /**
         * holder is shared by all rows: loadLayout or getHolder stores the holder of the view
         * about to be bound and doView draws into it, so doView has to follow one of them for the
         * same view. The four adapters below use the same pattern.
         */
        ViewHolder holder;

        @Override
        public View loadLayout(View convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_writ_free, null);

            holder = new ViewHolder();
            holder.title_tv = convertView.findViewById(R.id.title_tv);
            holder.content_tv = convertView.findViewById(R.id.content_tv);
            holder.price_tv = convertView.findViewById(R.id.price_tv);
            holder.pic_iv=convertView.findViewById(R.id.pic_iv);
            holder.line_v = convertView.findViewById(R.id.line_v);

            convertView.setTag(holder);
            return convertView;
        }

        @Override
        public View getHolder(View convertView) {
            holder = (ViewHolder) convertView.getTag();
            return convertView;
        }

        @Override
        public View doView(int position, View convertView) {
            // A position past the list end yields null instead of throwing.
            if (listFree.size() <= position) {
                return null;
            }
            WritList writ = listFree.get(position);

            CommonTool.getBitmapUtils(context).display(holder.pic_iv, URLS.IMGHEAD + writ.getPic());
            // The picture height follows its layout width through RATE_FREE, using mode 1 of
            // setHeight.
            setHeight(holder.pic_iv, RATE_FREE,1);

            holder.title_tv.setText(writ.getName());
            holder.content_tv.setText(writ.getSubhead());
            holder.price_tv.setText(writ.getPrice() + "/份");

            // Once the list has reached its last page, other_ll follows it, so the last row drops
            // its divider; otherwise every row keeps one.
            if(isOtherVisible&&position==listFree.size()-1){
                holder.line_v.setVisibility(View.GONE);
            } else {
                holder.line_v.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        private class ViewHolder {
            private TextView title_tv, content_tv, price_tv;
            private ImageView pic_iv;
            private View line_v;
        }
    }

	// 设置模板分类标签
    private class MyGetViewAdapterMenu implements MyListViewAdapter.GetViewAdapter {

        /**
         * One row per category; the entry with status 1 is drawn in the main colour and all others
         * in the secondary colour, and MyOnItemOnclickListenerMenu moves status 1 to the tapped
         * entry.
         */
        ViewHolder holder;

        @Override
        public View loadLayout(View convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_writ_menu, null);

            holder = new ViewHolder();
            holder.content_tv = convertView.findViewById(R.id.content_tv);

            convertView.setTag(holder);
            return convertView;
        }

        @Override
        public View getHolder(View convertView) {
            holder = (ViewHolder) convertView.getTag();
            return convertView;
        }

        @Override
        public View doView(int position, View convertView) {
            if (listTemplateMenu.size() <= position) {
                return null;
            }
            CategoryIncludeTitle item = listTemplateMenu.get(position);

            holder.content_tv.setText(item.getName());
            if(item.getStatus()==1) {
                holder.content_tv.setTextColor(getResources().getColor(R.color.main_color));
            }else{
                holder.content_tv.setTextColor(getResources().getColor(R.color.search_lawyer));
            }

            return convertView;
        }

        private class ViewHolder {
            private TextView content_tv;
        }
    }

    // 设置模板文书
    private class MyGetViewAdapterTemplate implements MyListViewAdapter.GetViewAdapter {

        ViewHolder holder;

        @SuppressWarnings("deprecation")
        @Override
        public View loadLayout(View convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.griditem_writ_template, null);

            holder = new ViewHolder();
            holder.title_tv = convertView.findViewById(R.id.title_tv);
            holder.price_tv = convertView.findViewById(R.id.price_tv);
            holder.pic_iv = convertView.findViewById(R.id.pic_iv);
            holder.icon_iv = convertView.findViewById(R.id.icon_iv);

            convertView.setTag(holder);
            return convertView;
        }

        @Override
        public View getHolder(View convertView) {
            holder = (ViewHolder) convertView.getTag();
            return convertView;
        }

        @Override
        public View doView(int position, View convertView) {
            if (listTemplate.size() <= position) {
                return null;
            }
            WritList writ = listTemplate.get(position);

            CommonTool.getBitmapUtils(context).display(holder.pic_iv, URLS.IMGHEAD + writ.getPic());
            // Height uses mode 2 of setHeight, based on half the screen width rather than the
            // view's own width.
            setHeight(holder.pic_iv, RATE_TEMPLATE,2);

            holder.title_tv.setText(writ.getName());
            holder.price_tv.setText(writ.getPrice() + "/份");
            // The icon is shown for any non-null type value, whatever that value is.
            if (writ.getType()!=null) {
                holder.icon_iv.setVisibility(View.VISIBLE);
            } else {
                holder.icon_iv.setVisibility(View.GONE);
            }

            return convertView;
        }

        private class ViewHolder {

            private TextView title_tv, price_tv;
            private ImageView pic_iv,icon_iv;
        }
    }

    // 设置热门文书
    private class MyGetViewAdapterHot implements MyListViewAdapter.GetViewAdapter {

        ViewHolder holder;

        @SuppressWarnings("deprecation")
        @Override
        public View loadLayout(View convertView) {
            // Reuses the my-documents cell layout; doView hides type_tv, so these cells show only
            // picture and title.
            convertView = LayoutInflater.from(context).inflate(R.layout.griditem_writ_my, null);

            holder = new ViewHolder();
            holder.title_tv = convertView.findViewById(R.id.title_tv);
			holder.type_tv = convertView.findViewById(R.id.type_tv);
            holder.pic_iv = convertView.findViewById(R.id.pic_iv);

            convertView.setTag(holder);
            return convertView;
        }

        @Override
        public View getHolder(View convertView) {
            holder = (ViewHolder) convertView.getTag();
            return convertView;
        }

        @Override
        public View doView(int position, View convertView) {
            if (listHot.size() <= position) {
                return null;
            }
            WritList writ = listHot.get(position);

            CommonTool.getBitmapUtils(context).display(holder.pic_iv, URLS.IMGHEAD + writ.getPic());
            setHeight(holder.pic_iv, RATE_FREE,2);

            holder.title_tv.setText(writ.getName());
            holder.type_tv.setVisibility(View.GONE);

            return convertView;
        }

        private class ViewHolder {

            private TextView title_tv, type_tv;
            private ImageView pic_iv;
        }
    }

	// 设置我的文书列表
    private class MyGetViewAdapterMy implements MyListViewAdapter.GetViewAdapter {

        ViewHolder holder;

        @SuppressWarnings("deprecation")
        @Override
        public View loadLayout(View convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.griditem_writ_my, null);

            holder = new ViewHolder();
            holder.title_tv = convertView.findViewById(R.id.title_tv);
            holder.type_tv = convertView.findViewById(R.id.type_tv);
            holder.pic_iv = convertView.findViewById(R.id.pic_iv);
            holder.v = convertView.findViewById(R.id.v);
            holder.status_tv = convertView.findViewById(R.id.status_tv);

            convertView.setTag(holder);
            return convertView;
        }

        @Override
        public View getHolder(View convertView) {
            holder = (ViewHolder) convertView.getTag();
            return convertView;
        }

        @Override
        public View doView(int position, View convertView) {
            if (listMy.size() <= position) {
                return null;
            }
            WritMyList writ = listMy.get(position);

            CommonTool.getBitmapUtils(context).display(holder.pic_iv, URLS.IMGHEAD + writ.getLogo());
            // The overlay v is sized the same way as the picture.
            setHeight(holder.pic_iv, RATE_FREE,2);
            setHeight(holder.v, RATE_FREE,2);

            holder.title_tv.setText(writ.getName());
            // Type "0" and "1" each get their own label and background; any other value leaves
            // type_tv as its previous binding set it.
            if(writ.getType().equals("0")) {
                holder.type_tv.setText("模板");
                holder.type_tv.setBackgroundResource(R.drawable.border_circle_blue_solid_rec);
            }else if(writ.getType().equals("1")) {
                holder.type_tv.setText("定制");
                holder.type_tv.setBackgroundResource(R.drawable.border_circle_main_color_solid_rec);
            }
            // Status "0" and "2" share the first label and icon, "1" gets the second, and any
            // other value hides both the overlay and the status text.
            if (writ.getStatus().equals("0")||writ.getStatus().equals("2")) {
                holder.v.setVisibility(View.VISIBLE);
                holder.status_tv.setVisibility(View.VISIBLE);
                holder.status_tv.setText("撰写中");
                Drawable d = getResources().getDrawable(R.drawable.writ_writing);
                // setCompoundDrawables draws nothing for a drawable without bounds, so each one is
                // given its minimum size first.
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                holder.status_tv.setCompoundDrawables(null, null, null, d);
            } else if(writ.getStatus().equals("1")){
                holder.v.setVisibility(View.VISIBLE);
                holder.status_tv.setVisibility(View.VISIBLE);
                holder.status_tv.setText("待验收");
                Drawable d = getResources().getDrawable(R.drawable.writ_finish);
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                holder.status_tv.setCompoundDrawables(null, null, null, d);
            } else {
                holder.v.setVisibility(View.GONE);
                holder.status_tv.setVisibility(View.GONE);
            }

            return convertView;
        }

        private class ViewHolder {

            private TextView title_tv,status_tv,type_tv;
            private ImageView pic_iv;
            private View v;
        }
    }

	// 设置免费文书列表监听
    private class MyOnItemOnclickListenerFree implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
            // Free and popular items open the same details screen with the same three extras: id,
            // subHead and price.
            if (listFree == null || listFree.size() <= position) {
                return;
            }
            WritList writ = listFree.get(position);
            Intent intent= new Intent(context,WritFreeDetailsActivity.class);
            intent.putExtra("id", writ.getId());
            intent.putExtra("subHead",writ.getSubhead());
            intent.putExtra("price",writ.getPrice());
            startActivity(intent);
        }
    }

	// 设置模板分类标签监听
    private class MyOnItemOnclickListenerMenu implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
            if (listTemplateMenu == null || listTemplateMenu.size() <= position) {
                return;
            }
            // Tapping the entry already selected leaves the popup open and triggers no fetch.
            if(lastPositionMenu==position){
                return;
            }
            pop.dismiss();
            // For example, with entry 0 selected, tapping entry 3 sets entry 3 to status 1 and
            // entry 0 to 0, records 3, sets menuId to entry 3's id and reloads page 1 of the
            // templates; tapping entry 0 later sets menuId back to -1 and drops the filter.
            listTemplateMenu.get(position).setStatus(1);
            listTemplateMenu.get(lastPositionMenu).setStatus(0);
            lastPositionMenu=position;
            adapterMenu.notifyDataSetChanged();
            pageTemplate=1;
            menuId=listTemplateMenu.get(position).getId();
            getTemplate();
        }
    }

    // 设置模板列表监听
    private class MyOnItemOnclickListenerTemplate implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
            if (listTemplate == null || listTemplate.size() <= position) {
                return;
            }
            Intent it = new Intent(context, WritTemplateDetailsActivity.class);
            // The whole item goes in the data extra instead of separate fields.
            it.putExtra("data", listTemplate.get(position));
            startActivity(it);
        }
    }

	// 设置热门文书监听
	private class MyOnItemOnclickListenerHot implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
			if (listHot == null || listHot.size() <= position) {
				return;
			}
			WritList writ = listHot.get(position);
			Intent intent= new Intent(context,WritFreeDetailsActivity.class);
			intent.putExtra("id", writ.getId());
			intent.putExtra("subHead",writ.getSubhead());
			intent.putExtra("price",writ.getPrice());
			startActivity(intent);
		}
	}

	// 设置我的文书列表监听
    private class MyOnItemOnclickListenerMy implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
            if (listMy == null || listMy.size() <= position) {
                return;
            }
            Intent intent= new Intent(context,WritMyDetailsActivity.class);
            // Own documents are opened by getDocId rather than getId, together with their subhead
            // and name.
            intent.putExtra("id", listMy.get(position).getDocId());
            intent.putExtra("subHead", listMy.get(position).getSubhead());
            intent.putExtra("name", listMy.get(position).getName());
            startActivity(intent);
        }
    }
}
