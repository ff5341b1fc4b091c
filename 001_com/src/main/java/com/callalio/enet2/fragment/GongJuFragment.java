/*
 * Shows a sectioned grid of learning tools. onCreateView inflates and binds the view;
 * onActivityCreated then builds the section list, a three-column vertical staggered layout and the
 * section adapter. A touch listener maps each tapped position back to the same sections list.
 * Tapping a header only shows its title in a toast, while tapping an item shows its name and may
 * start an activity chosen by that name.
 */
package com.callalio.enet2.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.callalio.enet2.AnswerGroup;
import com.callalio.enet2.R;
import com.callalio.enet2.SearchTopic;
import com.callalio.enet2.bean.ItemTool;
import com.callalio.enet2.bean.MySection;
import com.callalio.enet2.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class GongJuFragment extends BaseFragment {

    @Bind(R.id.tool_main_recyclerview)
    RecyclerView mRecyclerView;
    private List<MySection> sections;
    private Activity activity;

    public static GongJuFragment newInstance() {
        return new GongJuFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tool_main_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        sections = buildSections();
        ToolSectionAdapter adapter = new ToolSectionAdapter(R.layout.item_section_content, R.layout.item_section_head, sections);
        // The position from the library callback indexes sections directly. This holds because the
        // adapter was built from this same list, with headers in their own positions.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void e(BaseQuickAdapter adapter, View view, int position) {
                MySection section = sections.get(position);
                if (section.isHeader) {
                    Toast.makeText(activity, section.header, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, section.t.getName(), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    // Matches on the display name, so renaming a tool in buildSections changes
                    // which activity opens; a name with no case only shows the toast.
                    switch (section.t.getName()) {
                        case "题库":
                            intent.setClass(activity, SearchTopic.class);
                            startActivity(intent);
                            break;
                        case "答疑":
                            intent.setClass(activity, AnswerGroup.class);
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Toast.makeText(activity, "onItemChildClick" + position, Toast.LENGTH_LONG).show();
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * The header comes first, so it takes position 0 and the tool takes position 1 in the grid.
     */
    public List<MySection> buildSections() {
        List<MySection> list = new ArrayList<>();
        list.add(new MySection(true, "学习工具", true));
        list.add(new MySection(new ItemTool(R.drawable.icon_tiku, "题库")));
        return list;
    }

    class ToolSectionAdapter extends BaseSectionQuickAdapter<MySection> {

        public ToolSectionAdapter(int layoutResId, int sectionHeadResId, List data) {
            super(layoutResId, sectionHeadResId, data);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, MySection item) {
            helper.setText(R.id.header, item.header);
        }

        @Override
        protected void convert(BaseViewHolder helper, MySection item) {
            ItemTool tool=item.t;
            helper.setImageResource(R.id.iv_imageview, tool.getResId());
            helper.setText(R.id.tv_text, tool.getName());
        }
    }
}
