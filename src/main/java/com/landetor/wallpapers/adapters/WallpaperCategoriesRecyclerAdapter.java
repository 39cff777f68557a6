/*
 * Shows the category list passed to setListOfCategories, one row per category with its name in the
 * current two-letter locale, and reports row taps through WallpaperCategoriesInterface. Locked
 * rows also show the text from ReturnLockedText, which the fragment reuses for its toast.
 */
package com.landetor.wallpapers.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.helper.utils.WallaperCategoryNotifsController;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.wallpapers.models.WallapersCategoryModel;

import java.util.ArrayList;

/**
 * The wallpaper categories; a locked one shows how many days are left until it opens.
 */
public class WallpaperCategoriesRecyclerAdapter extends RecyclerView.Adapter<WallpaperCategoriesRecyclerAdapter.CategoryViewHolder> {

    public interface WallpaperCategoriesInterface {
        void CategoryClicked(WallapersCategoryModel wallapersCategoryModel);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryName;
        public TextView lockedLabel;

        public CategoryViewHolder(@NonNull View v) {
            super(v);
            categoryName = v.findViewById(R.id.wallpaper_category_name);
            lockedLabel = v.findViewById(R.id.wallpaper_category_locked_label);
        }
    }

    private WallpaperCategoriesInterface wallpaperCategoriesInterface;
    /**
     * Starts empty, so getItemCount is zero before the first list arrives; setListOfCategories
     * replaces the reference and rebinds every row.
     */
    private ArrayList<WallapersCategoryModel> categories = new ArrayList<WallapersCategoryModel>();

    public WallpaperCategoriesRecyclerAdapter(WallpaperCategoriesInterface wallpaperCategoriesInterface) {
        this.wallpaperCategoriesInterface = wallpaperCategoriesInterface;
    }

    public void setListOfCategories(ArrayList<WallapersCategoryModel> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        final WallapersCategoryModel category = categories.get(position);
        holder.categoryName.setText(category.getCategoryName(MainActivity.currentLocale_two_letter));
        // Visibility is set on every bind because holders are recycled, and a row that was locked
        // may now show an open category.
        holder.lockedLabel.setVisibility(category.isCategoryLocked() ? View.VISIBLE : View.GONE);
        if (category.isCategoryLocked())
            holder.lockedLabel.setText(ReturnLockedText(holder.itemView, category));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on locked rows are reported too; the receiver decides what to do with them.
                wallpaperCategoriesInterface.CategoryClicked(category);
            }
        });
    }

    /**
     * Zero or negative days give the plain locked string; otherwise the {{DAYS}} placeholder is
     * replaced, so 3 days left puts "3" into the days-left string.
     */
    public static String ReturnLockedText(View view, WallapersCategoryModel category) {
        int daysLeft = WallaperCategoryNotifsController.ReturnDaysLeftForCategory(category);
        if (daysLeft <= 0)
            return view.getContext().getString(R.string.wallpaper_category_locked);
        return view.getContext().getString(R.string.wallpaper_category_days_left).replace("{{DAYS}}", String.valueOf(daysLeft));
    }
}
