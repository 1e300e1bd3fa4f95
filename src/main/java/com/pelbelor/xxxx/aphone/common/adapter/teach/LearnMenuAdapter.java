/*
 * Renders a learning catalog as a flat list of five row layouts chosen by view type; each row can
 * hold a grid of function buttons, and some levels also get a "more" button that opens one shared
 * popup. Every function tap, from the grid or the popup, goes through jumpToModel, which checks
 * permission and payment, lets an optional interceptor take over, then builds a navigation request
 * from the book info and study type for the mediator view model. setNewData also flattens every
 * model in the tree into allModels so that collection events can update them in place.
 */
package com.pelbelor.xxxx.aphone.common.adapter.teach;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.teach.BookInfo;
import com.pelbelor.xxxx.aphone.common.entity.teach.LearnMenuEntity;
import com.pelbelor.xxxx.aphone.common.entity.teach.LearnMenuEntity.Model;
import com.pelbelor.xxxx.aphone.common.entity.teach.SkipMediatorEntity;
import com.pelbelor.xxxx.aphone.common.viewmodel.MediatorViewModel;
import com.pelbelor.xxxx.aphone.common.widget.AverageLayout;
import com.pelbelor.xxxx.aphone.common.widget.LearnMenuPopup;
import com.pelbelor.xxxx.aphone.data.PeriodChecker;
import com.pelbelor.xxxx.aphone.dialog.ConfirmDialog;

import events.CollectionEvent;

import java.util.ArrayList;
import java.util.List;

import zhl.common.utils.CommonUtils;

public class LearnMenuAdapter extends BaseMultiItemQuickAdapter<LearnMenuEntity, BaseViewHolder> {
    /**
     * Item view types, one per catalog depth; the constructor registers each with its own layout
     * and convert switches on them.
     */
    public final int ITEM_LEVEL_FIRST = 1;
    public final int ITEM_LEVEL_SECOND = 2;
    public static final int ITEM_LEVEL_THREE = 3;
    public static final int ITEM_LEVEL_FOURTH = 4;
    public static final int ITEM_LEVEL_FIVE = 5;

    /**
     * Position last passed to getItem; convert reads it so that the row at position 0 gets extra
     * height and top padding.
     */
    private int currentPosition;
    /**
     * Bottom margin in pixels for the last row of a second-level group, computed once from 20dp.
     */
    private int spacing;
    /**
     * Every Model reachable from the current data, including those under collapsed children;
     * setNewData rebuilds it and updateCollection searches it.
     */
    private List<LearnMenuEntity.Model> allModels;
    /**
     * Compared by reference in bindStatusIcon, so it must be the same Model instance that appears
     * in the data for the location icon to show.
     */
    private Model selectedModel;
    /**
     * Created on first use and reused for the more button of every row.
     */
    private LearnMenuPopup popupMenu;
    private MediatorViewModel mediatorViewModel;
    private BookInfo bookInfo;
    private SkipInterceptor skipInterceptor;
    private boolean flag;

    /**
     * Raw study type, which jumpToModel maps to the request's study type.
     */
    private int studyType;

    public void setMediatorViewModel(MediatorViewModel viewModel) {
        this.mediatorViewModel = viewModel;
    }

    public void setSkipInterceptor(SkipInterceptor interceptor) {
        this.skipInterceptor = interceptor;
    }

    public void setStudyType(int type) {
        this.studyType = type;
    }

    private int source;

    /**
     * Passed to the navigation request as its source.
     */
    public void setSource2(int source) {
        this.source = source;
    }

    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * A value of 1 makes status icons mark free models; any other value makes them mark VIP
     * models.
     */
    private int permissionMode;

    /**
     * Rebinds every row so that the location icon moves to the new selection.
     */
    public void setSelectedModel(Model selectedModel) {
        this.selectedModel = selectedModel;
        notifyDataSetChanged();
    }

    /**
     * Finds the first model with a matching id and copies the collection state onto it. Because
     * allModels holds the same objects as the rows, the change appears the next time those rows
     * are bound. An id that matches nothing is ignored, and so is a call made before any data is
     * set.
     */
    public void updateCollection(CollectionEvent event) {
        if (allModels != null) {
            for (Model model : allModels) {
                if (event.modelId == model.model_id) {
                    model.if_collection = event.ifCollection;
                    model.collection_id = event.collectionId;
                    break;
                }
            }
        }
    }

    /**
     * Starts with no data; each level value is registered with its own row layout.
     */
    public LearnMenuAdapter() {
        super(null);
        addItemType(ITEM_LEVEL_FIRST, R.layout.learn_menu_item_first);
        addItemType(ITEM_LEVEL_SECOND, R.layout.learn_menu_item_second);
        addItemType(ITEM_LEVEL_THREE, R.layout.learn_menu_item_third);
        addItemType(ITEM_LEVEL_FOURTH, R.layout.learn_menu_item_fouth);
        addItemType(ITEM_LEVEL_FIVE, R.layout.learn_menu_item_five);
    }

    @Override
    protected void convert(BaseViewHolder holder, LearnMenuEntity learnMenuEntity) {
        // Zero means not yet computed; later binds reuse the cached value.
        if (spacing == 0) {
            spacing = dpToPx(mContext, 20);
        }
        switch (holder.getItemViewType()) {//根据viewholder的类型来进行相应的UI布局
            case ITEM_LEVEL_FIRST:
                LinearLayout llFirstContent = holder.getView(R.id.view_first_content);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llFirstContent.getLayoutParams();
                // Only the row at position 0 gets 50dp height and 10dp top padding; every other
                // row gets 40dp and no padding.
                if (currentPosition == 0) {
                    layoutParams.height = dpToPx(mContext, 50);
                    llFirstContent.setPadding(0, dpToPx(mContext, 10), 0, 0);
                } else {
                    layoutParams.height = dpToPx(mContext, 40);
                    llFirstContent.setPadding(0, 0, 0, 0);
                }
                llFirstContent.setLayoutParams(layoutParams);
                holder.setText(R.id.tv_learn_knowledge_first_desc, learnMenuEntity.resource_name);//一级的资源名字

                LinearLayout sllFirstMenu = holder.getView(R.id.view_first_menu_function);//更多
                // Rows are recycled, so old menu buttons are cleared before deciding whether to
                // add a new one.
                sllFirstMenu.removeAllViews();
                if (learnMenuEntity.top_model_list != null && learnMenuEntity.top_model_list.size() > 0) {
                    sllFirstMenu.setVisibility(View.VISIBLE);
                    addMoreMenuButton(learnMenuEntity, sllFirstMenu, true);
                } else {
                    sllFirstMenu.setVisibility(View.GONE);
                }
                //添加功能item布局
                AverageLayout sllFirstFunction = holder.getView(R.id.flex_first_function);//功能区域
                // A null or empty model list only hides the grid; any earlier children stay but
                // are not shown.
                if (learnMenuEntity.model_list != null && learnMenuEntity.model_list.size() > 0) {
                    sllFirstFunction.removeAllViews();
                    addFunctionViews(learnMenuEntity, sllFirstFunction);
                    sllFirstFunction.setVisibility(View.VISIBLE);
                } else {
                    sllFirstFunction.setVisibility(View.GONE);
                }
                break;
            case ITEM_LEVEL_SECOND:
                TextView tv_learn_knowledge_second_desc = holder.getView(R.id.tv_learn_knowledge_second_desc);
                tv_learn_knowledge_second_desc.setText(learnMenuEntity.resource_name);
                holder.setImageResource(R.id.img_learn_knowledge_second_arrow, learnMenuEntity.isExpanded()
                        ? R.drawable.learn_knowledge_arrow_up : R.drawable.learn_arrow_down);
                // setCompoundDrawables draws using the drawable's bounds, so the drawable is sized
                // to its minimum width and height first.
                Drawable drawable = mContext.getResources().getDrawable(learnMenuEntity.secondImageId);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_learn_knowledge_second_desc.setCompoundDrawables(drawable, null, null, null);
                LinearLayout sllSecondMenu = holder.getView(R.id.view_second_menu_function);
                sllSecondMenu.removeAllViews();
                if (learnMenuEntity.top_model_list != null && learnMenuEntity.top_model_list.size() > 0) {
                    sllSecondMenu.setVisibility(View.VISIBLE);
                    addMoreMenu(learnMenuEntity, sllSecondMenu);
                } else {
                    sllSecondMenu.setVisibility(View.GONE);
                }
                AverageLayout sllSecondFunction = holder.getView(R.id.flex_second_function);
                sllSecondFunction.removeAllViews();
                if (learnMenuEntity.model_list != null && learnMenuEntity.model_list.size() > 0) {
                    addFunctionViews(learnMenuEntity, sllSecondFunction);
                    sllSecondFunction.setVisibility(View.VISIBLE);
                } else {
                    sllSecondFunction.setVisibility(View.GONE);
                }
                View viewSecond = holder.getView(R.id.view_second);
                // An expanded row with children uses the top-only shadow and a divider so it joins
                // the child rows below it; a collapsed row, or one with no children, gets the full
                // shadow.
                if (learnMenuEntity.isExpanded() && (learnMenuEntity.children_list != null && learnMenuEntity.children_list.size() != 0)) {
                    viewSecond.setBackgroundResource(R.drawable.ic_learn_knowledge_item_shadow_top);
                    holder.setVisible(R.id.second_divider, true);
                } else {
                    viewSecond.setBackgroundResource(R.drawable.ic_learn_knowledge_item_shadow_full);
                    holder.setVisible(R.id.second_divider, false);
                }
                break;
            case ITEM_LEVEL_THREE:
                holder.setText(R.id.tv_learn_knowledge_third_desc, learnMenuEntity.resource_name);
                LinearLayout sllThirdMenu = holder.getView(R.id.view_third_menu_function);
                // No removeAllViews here: addMoreMenuButton clears the container itself when it
                // adds the button.
                if (learnMenuEntity.top_model_list != null && learnMenuEntity.top_model_list.size() > 0) {
                    sllThirdMenu.setVisibility(View.VISIBLE);
                    addMoreMenuButton(learnMenuEntity, sllThirdMenu, true);
                } else {
                    sllThirdMenu.setVisibility(View.GONE);
                }
                AverageLayout sllThirdFunction = holder.getView(R.id.flex_third_function);
                sllThirdFunction.removeAllViews();
                if (learnMenuEntity.model_list != null && learnMenuEntity.model_list.size() > 0) {
                    addFunctionViews(learnMenuEntity, sllThirdFunction);
                    sllThirdFunction.setVisibility(View.VISIBLE);
                } else {
                    sllThirdFunction.setVisibility(View.GONE);
                }
                View viewThird = holder.getView(R.id.view_third);
                // The last row under a second-level item closes the group with the bottom shadow
                // and the spacing margin; other rows use the center shadow and no margin.
                if (learnMenuEntity.secondCatalogLastPosition) {
                    viewThird.setBackgroundResource(R.drawable.ic_learn_knowledge_item_shadow_bottom);
                    applyBottomMargin(sllThirdFunction, true);
                } else {
                    viewThird.setBackgroundResource(R.drawable.ic_learn_knowledge_item_shadow_center);
                    applyBottomMargin(sllThirdFunction, false);
                }
                break;
            case ITEM_LEVEL_FOURTH:
                holder.setText(R.id.tv_learn_knowledge_fourth_desc, learnMenuEntity.resource_name);
                AverageLayout sllFourthFunction = holder.getView(R.id.flex_fourth_function);
                sllFourthFunction.removeAllViews();
                if (learnMenuEntity.model_list != null && learnMenuEntity.model_list.size() > 0) {
                    addFunctionViews(learnMenuEntity, sllFourthFunction);
                    sllFourthFunction.setVisibility(View.VISIBLE);
                } else {
                    sllFourthFunction.setVisibility(View.GONE);
                }
                View viewFouth = holder.getView(R.id.view_fourth);
                if (learnMenuEntity.secondCatalogLastPosition) {
                    viewFouth.setBackgroundResource(R.drawable.ic_learn_knowledge_item_shadow_bottom);
                    applyBottomMargin(sllFourthFunction, true);
                } else {
                    viewFouth.setBackgroundResource(R.drawable.ic_learn_knowledge_item_shadow_center);
                    applyBottomMargin(sllFourthFunction, false);
                }
                break;
            case ITEM_LEVEL_FIVE:
                AverageLayout sllFiveFunction = holder.getView(R.id.flex_five_function);
                sllFiveFunction.removeAllViews();
                if (learnMenuEntity.model_list != null && learnMenuEntity.model_list.size() > 0) {
                    addFunctionViews(learnMenuEntity, sllFiveFunction);
                    sllFiveFunction.setVisibility(View.VISIBLE);
                } else {
                    sllFiveFunction.setVisibility(View.GONE);
                }
                View viewFive = holder.getView(R.id.view_five);
                if (learnMenuEntity.secondCatalogLastPosition) {
                    viewFive.setBackgroundResource(R.drawable.ic_learn_knowledge_item_shadow_bottom);
                    applyBottomMargin(sllFiveFunction, true);
                } else {
                    viewFive.setBackgroundResource(R.drawable.ic_learn_knowledge_item_shadow_center);
                    applyBottomMargin(sllFiveFunction, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inflates one function item per model in model_list and appends it to the grid, and each tap
     * calls jumpToModel with isMenuFunction false. Callers check that model_list is non-empty;
     * this method only checks that the entity is not null.
     */
    private void addFunctionViews(LearnMenuEntity learnMenuEntity, AverageLayout linearLayout) {
        if (learnMenuEntity != null) {
            for (int j = 0; j < learnMenuEntity.model_list.size(); j++) {//遍历功能模块数组，添加布局中
                final Model model = learnMenuEntity.model_list.get(j);
                View rootView = LayoutInflater.from(mContext).inflate(R.layout.learn_function_item, null, false);
                ImageView img_vip = rootView.findViewById(R.id.img_vip);
                TextView tv_desc = rootView.findViewById(R.id.tv_desc);
                tv_desc.setText(model.model_name);
                linearLayout.addView(rootView);

                bindStatusIcon(model, img_vip, tv_desc);

                rootView.setOnClickListener(v -> jumpToModel(model, learnMenuEntity, false));
            }
        }
    }

    /**
     * Sets icon and text style in priority order: the selected model first (location icon, plus
     * green text if already studied), then a studied model (check icon, green text), then the
     * permission icon. The normal shape and colour are set first so that only the matching case
     * changes them. With no icon the view is INVISIBLE rather than GONE, which keeps the items
     * aligned.
     */
    private void bindStatusIcon(Model model, ImageView img_vip, TextView tv_desc) {
        boolean showIcon = true;
        tv_desc.setBackgroundResource(R.drawable.teacher_assistant_ques_nomal_shape);
        tv_desc.setTextColor(mContext.getResources().getColor(R.color.textColorPrimary));
        if (model == selectedModel) {//当前选中的模块
            img_vip.setImageResource(R.drawable.ic_study_location);
            if (model.if_study == 1) {//已学习
                tv_desc.setBackgroundResource(R.drawable.teacher_assistant_ques_ok_shape);
                tv_desc.setTextColor(0xff47c981);
            }
        } else if (model.if_study == 1) {//已学习
            img_vip.setImageResource(R.drawable.ic_study_ok);
            tv_desc.setBackgroundResource(R.drawable.teacher_assistant_ques_ok_shape);
            tv_desc.setTextColor(0xff47c981);
        } else {
            showIcon = applyPermissionIcon(model, img_vip);
        }
        img_vip.setVisibility(showIcon ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns whether an icon was set. In mode 1, permission 0 gets the free icon; in any other
     * mode, permission 1 gets the VIP icon. For example, mode 1 with permission 1, or mode 0 with
     * permission 0, sets nothing and returns false.
     */
    private boolean applyPermissionIcon(Model model, ImageView img_vip) {
        if (permissionMode == 1) {
            if (model.permission == 0) {
                img_vip.setImageResource(R.drawable.ic_study_free);
                return true;
            }
        } else if (model.permission == 1) {
            img_vip.setImageResource(R.drawable.ic_study_vip);
            return true;
        }
        return false;
    }

    /**
     * A permission-1 model whose period is unavailable, or an unpaid permission-2 model, gets a
     * confirm dialog instead of navigation. After that check, the interceptor may consume the tap,
     * and without book info nothing happens.
     */
    private void jumpToModel(Model model, LearnMenuEntity learnMenuEntity, boolean isMenuFunction) {
        if ((model.permission == 1 && !PeriodChecker.isAvailable(model.period)) || (model.permission == 2 && model.if_pay == 0)) {
            ConfirmDialog.show(mContext, false, "", model.period);
            return;
        }
        if (skipInterceptor != null && skipInterceptor.intercept(learnMenuEntity, model)) {
            return;
        }
        if (bookInfo == null) {
            return;
        }
        // Copies the book, subject, grade and volume, the tapped model with its parent entity, and
        // the source into the request.
        SkipMediatorEntity mediatorEntity = new SkipMediatorEntity();
        mediatorEntity.setMenuFunction(isMenuFunction).setBookId((int) bookInfo.id);
        mediatorEntity.setSubjectId(bookInfo.subject_id).setLearnMenuEntity(learnMenuEntity).setModel(model).setBookName(bookInfo.name)
                .setSource(source).setGrade(bookInfo.grade_id).setVolume(bookInfo.volume);
        // 9 becomes 3; 3, 11 and 100 become 1; 12 becomes 2; any other value leaves the request's
        // study type unset.
        switch (studyType) {
            case 9:
                mediatorEntity.setStudyType(3);
                break;
            case 3:
                mediatorEntity.setStudyType(1);
                break;
            case 11:
                mediatorEntity.setStudyType(1);
                break;
            case 100:
                mediatorEntity.setStudyType(1);
                break;
            case 12:
                mediatorEntity.setStudyType(2);
                break;
            default:
                break;
        }
        // setMediatorViewModel must have been called before a tap reaches this line.
        mediatorViewModel.skip(mediatorEntity);
    }


    /**
     * Until this is set, taps that pass the permission and interceptor checks do nothing.
     */
    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public void setPermissionMode(int mode) {
        this.permissionMode = mode;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Second-level variant: the same button, but the popup is told the row is not first-level
     * content.
     */
    private void addMoreMenu(LearnMenuEntity learnMenuEntity, LinearLayout sllFirstMenu) {
        addMoreMenuButton(learnMenuEntity, sllFirstMenu, false);
    }

    /**
     * Adds one "more" icon button with 16dp horizontal and 8dp vertical padding, replacing
     * anything already in the container. isFirstContent is carried through to the popup: levels
     * one and three pass true, level two passes false.
     */
    private void addMoreMenuButton(final LearnMenuEntity learnMenuEntity, LinearLayout sllMenu, boolean isFirstContent) {
        if (learnMenuEntity.top_model_list != null) {
            sllMenu.removeAllViews();
            final ImageView view = new ImageView(mContext);
            int paddingV = CommonUtils.dp2px(mContext, 8);//item的纵向padding
            int paddingH = CommonUtils.dp2px(mContext, 16);//item的横向padding
            view.setPadding(paddingH, paddingV, paddingH, paddingV);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            view.setImageResource(R.drawable.ic_learn_menu_more);
            sllMenu.addView(view);
            view.setOnClickListener((v) -> showPopupMenu(view, learnMenuEntity, isFirstContent));
        }
    }

    private void showPopupMenu(View view, LearnMenuEntity learnMenuEntity, boolean isFirstContent) {
        // The popup and its listener are created once; popup taps reach jumpToModel with
        // isMenuFunction true and the parent entity the popup reports.
        if (popupMenu == null) {
            popupMenu = new LearnMenuPopup(mContext);
            popupMenu.setOnModelClickListener((parent, model) -> jumpToModel(model, parent, true));
        }
        popupMenu.show(view, learnMenuEntity, isFirstContent);
    }

    @Override
    public void setNewData(@Nullable List<LearnMenuEntity> data) {
        rebuildModelList(data);
        super.setNewData(data);
    }

    private void rebuildModelList(List<LearnMenuEntity> data) {
        allModels = new ArrayList<>();
        if (data != null) {
            for (LearnMenuEntity entity : data) {
                collectModels(entity);
            }
        }
    }

    /**
     * Depth-first walk: a node adds its model_list when present, otherwise its top_model_list,
     * never both, then recurses into every child whether or not it is expanded.
     */
    private void collectModels(LearnMenuEntity entity) {
        if (entity.model_list != null) {
            allModels.addAll(entity.model_list);
        } else if (entity.top_model_list != null) {
            allModels.addAll(entity.top_model_list);
        }
        if (entity.children_list != null) {
            for (LearnMenuEntity child : entity.children_list) {
                collectModels(child);
            }
        }
    }

    @Override
    public LearnMenuEntity getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            currentPosition = position;
            return mData.get(position);
        }
        return null;
    }

    /**
     * Rounds to the nearest pixel: at density 2.625, 20dp gives 52.5 + 0.5 = 53 px.
     */
    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * The params are cast to LinearLayout.LayoutParams, so the grid must sit inside a
     * LinearLayout.
     */
    private void applyBottomMargin(AverageLayout flexboxLayout, boolean bottom) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) flexboxLayout.getLayoutParams();
        if (bottom) {
            layoutParams.bottomMargin = spacing;
        } else {
            layoutParams.bottomMargin = 0;
        }
        flexboxLayout.setLayoutParams(layoutParams);
    }

    /**
     * Lets the host handle a tap itself; returning true stops navigation. It runs only after the
     * permission check passes.
     */
    public interface SkipInterceptor {
        boolean intercept(LearnMenuEntity parent, Model model);
    }
}
