/*
 * Binds installer-package FileBean rows, showing an icon, the name, the formatted size and a
 * selection check. The icon comes from the bean's cached drawable if there is one. Otherwise it is
 * read from the package archive at the item's path, and if that fails a default image is used.
 */
package com.xd.powersave.relaxed.ui.clean.adapter

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.ui.clean.bean.FileBean
import com.xd.powersave.relaxed.ui.clean.bean.FileUtils

class FFInstallPkgAdapter(context: Context) :
    BaseQuickAdapter<FileBean, BaseViewHolder>(R.layout.yh_item_install_pkg, null) {
    override fun convert(holder: BaseViewHolder, item: FileBean) {
        val iv_icon = holder.getView<ImageView>(R.id.iv_icon)
        val iv_selected = holder.getView<ImageView>(R.id.iv_selected)

        if (item.drawable != null) {
            iv_icon.setImageDrawable(item.drawable)
        } else {
            // This runs on every bind for such items, because the loaded icon is not stored back
            // into item.drawable.
            val drawable = getApkIcon(context, item.path)
            if (drawable != null) {
                iv_icon.setImageDrawable(drawable)
            } else {
                iv_icon.setImageResource(R.mipmap.iv_nol_apk)
            }
        }
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_size, FileUtils.formetFileSize(item.size).toString())

        iv_selected.isSelected = item.isSelect
    }

    /**
     * Returns the icon of a package archive file, or null if the archive cannot be parsed or
     * loading the icon runs out of memory.
     */
    fun getApkIcon(context: Context, sourceDir: String?): Drawable? {
        val pm = context.packageManager
        val info = pm.getPackageArchiveInfo(sourceDir, PackageManager.GET_ACTIVITIES)
        if (info != null) {
            val appInfo = info.applicationInfo
            // Info parsed from an archive has no install location, so both source paths are
            // pointed at the file itself, letting loadIcon read the icon from the archive's
            // resources.
            appInfo.sourceDir = sourceDir
            appInfo.publicSourceDir = sourceDir
            try {
                return appInfo.loadIcon(pm)
            } catch (e: OutOfMemoryError) {
                return null
            }
        }
        return null
    }
}
