package com.syleno.enduser.ui.base

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.syleno.fleet.R

/**
 * A screen whose layout holds a toolbar (R.id.toolbar), which becomes its action bar with an up
 * button; the fragments it shows set the toolbar's title.
 */
abstract class ToolbarTitleHost : AppCompatActivity() {

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        findViewById<Toolbar>(R.id.toolbar)?.let {
            setSupportActionBar(it)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    fun setToolbarTitle(title: CharSequence) {
        supportActionBar?.title = title
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
