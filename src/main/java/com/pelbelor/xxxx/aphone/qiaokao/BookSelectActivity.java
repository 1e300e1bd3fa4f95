/*
 * Makes one BookSelectFragment tab for each of the cached user's books, seeded with that book's
 * ids, grade and volume, and titled with its subject's name. Fragments, titles and user.books
 * share the same index order. Confirm first asks every fragment to validate and stops at the first
 * failure. Only then does it copy each fragment's current book over the user's books of the same
 * subject and store the user with loginUser before finishing.
 */
package com.pelbelor.xxxx.aphone.qiaokao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.RecommendBookEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.util.constant.Constants;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;

/**
 * Textbook choice: a BookSelectFragment tab per subject of the user's books; the confirm checks
 * that every tab has a book chosen and makes the choices the cached user's books.
 */
public class BookSelectActivity extends BaseActivity implements BookSelectFragment.OnDataChangeListener {
    public int fromFlag;
    /**
     * A fragment's place in this list is its page position, which is also the index given to
     * newInstance.
     */
    private final List<BookSelectFragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private UserEntity user;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BookSelectActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_select);
        user = OwnApplicationLike.getUserInfo();
        final List<String> titles = new ArrayList<>();
        if (user.books != null) {
            for (NewUserBookInfoEntity book : user.books) {
                RecommendBookEntity initial = new RecommendBookEntity();
                initial.book_id = book.book_id;
                initial.subject_id = book.subject_id;
                initial.grade_id = book.grade_id;
                initial.volume = book.volume;
                initial.edition_id = book.edition_id;
                // fragments.size() before the add is this fragment's index, matching its page and
                // its title in titles.
                fragments.add(BookSelectFragment.newInstance(initial, fragments.size()));
                titles.add(Constants.getSubjectName(book.subject_id));
            }
        }
        viewPager = findViewById(R.id.view_pager);
        // Keeps every page's fragment alive across swipes; Math.max keeps the limit at 1 or more
        // even when there are no books.
        viewPager.setOffscreenPageLimit(Math.max(1, fragments.size()));
        // With this behaviour only the visible page is resumed; the other pages' fragments stay
        // started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());
    }

    public void setCurrentItem(int index) {
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onDataChange() {
    }

    private void confirm() {
        for (BookSelectFragment fragment : fragments) {
            // Validation stops at the first failing tab, and then no book is changed.
            if (!fragment.validateSelection()) {
                return;
            }
        }
        for (BookSelectFragment fragment : fragments) {
            RecommendBookEntity chosen = fragment.getCurrentBook();
            // A tab with no current book leaves that subject's cached book as it is.
            if (chosen == null) {
                continue;
            }
            // Each cached book with the chosen subject is overwritten, edition_name included,
            // though the seed built in onCreate did not carry it. Choosing a book for subject 2
            // updates every user book whose subject_id is 2.
            for (NewUserBookInfoEntity book : user.books) {
                if (book.subject_id == chosen.subject_id) {
                    book.book_id = chosen.book_id;
                    book.grade_id = chosen.grade_id;
                    book.volume = chosen.volume;
                    book.edition_id = chosen.edition_id;
                    book.edition_name = chosen.edition_name;
                }
            }
        }
        // No server request is sent here; the choice only replaces the cached user.
        OwnApplicationLike.loginUser(user);
        finish();
    }
}
