/*
 * Downloads a PDF from the URL passed in the launching intent and shows it in a PDFView, with menu
 * actions to share or print the downloaded copy. onCreate themes the action bar and status bar
 * from a dark-mode flag, then starts the download; its callback stores the local path in
 * pdfFileName and loads it into the viewer. Sharing and printing both read pdfFileName, so they
 * only act once the download callback has run. When loading completes, the document's bookmark
 * tree is written to the log.
 */
package com.Renrivo.android.slitte

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.Renrivo.android.chayns.calls.data.Callback
import com.Renrivo.android.colors.ColorManager
import com.Renrivo.android.helpers.FileViewHelper
import com.Renrivo.android.slitte.adapters.PdfPrintAdapter
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.shockwave.pdfium.PdfDocument
import com.renrivo.utilities.logger.Log
import java.io.File
import java.net.MalformedURLException
import java.net.URL

class PdfActivity : AppCompatActivity(), OnPageErrorListener,
    OnLoadCompleteListener, OnPageChangeListener {
    companion object {
        private val TAG = PdfActivity::class.java.name
        /**
         * Key of the string extra a caller must set to the PDF's URL; if it is missing, onCreate
         * passes null to the download and falls back to the default file name.
         */
        const val INTENT_FILE_URL: String = "INTENT_FILE_URL"
    }

    /**
     * Assigned in onCreate before any use, which is why later calls dereference it with !!.
     */
    private var pdfView: PDFView? = null
    /**
     * Updated by onPageChanged with the page the viewer reports.
     */
    private var pageNumber = 0
    private lateinit var fileViewHelper: FileViewHelper
    private var pdfFileName: String? = null
    /**
     * Computed once in onCreate and read again by onCreateOptionsMenu, which runs after onCreate,
     * so menu icons match the toolbar theme.
     */
    private var isDarkMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf)

        initAndroid5()

        // The reference comparison checks the location's color mode first; if
        // SlitteActivity.instance is null, only the app-wide dark-mode setting decides.
        isDarkMode = (SlitteActivity.instance
            ?.locationColorMode === ColorManager.MODE.DARK) || SlitteApp.isDarkModeOn(this)
        handleSupportActionBar(isDarkMode)
        handleStatusBar(isDarkMode)

        pdfView = findViewById(R.id.pdfView)
        val fileUrl = intent.getStringExtra(INTENT_FILE_URL)
        fileViewHelper = FileViewHelper(this, null)
        // A URL ending in its host or in a slash gives an empty name, so the download is saved
        // under the fallback name.
        val filename = if (!TextUtils.isEmpty(getFileNameFromURL(fileUrl))) {
            getFileNameFromURL(fileUrl)
        } else {
            "pdf_file.pdf"
        }
        fileViewHelper.downloadFile(
            fileUrl,
            filename,
            "application/pdf",
            object : Callback<String> {
                // pdfPath is parsed as a Uri both here and when sharing, so pdfFileName stays null
                // until this callback runs; share before then does nothing.
                override fun callback(pdfPath: String) {
                    pdfFileName = pdfPath
                    displayFromUri(Uri.parse(pdfPath))
                }
            },
            true
        )
    }

    /**
     * Opens the viewer on page 0 with annotations drawn and 10 dp between pages, and registers
     * this activity for page changes, load completion and per-page errors.
     */
    private fun displayFromUri(uri: Uri) {
        pdfView!!.fromUri(uri)
            .defaultPage(0)
            .onPageChange(this)
            .enableAnnotationRendering(true)
            .onLoad(this)
            .scrollHandle(DefaultScrollHandle(this))
            .spacing(10) // in dp
            .onPageError(this)
            .load()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_pdf, menu)
        if (menu != null) {
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                // A null icon is passed through, and setDrawableColor ignores it.
                if (isDarkMode) setDrawableColor(
                    item.icon,
                    Color.WHITE
                ) else setDrawableColor(
                    item.icon,
                    SlitteApp.getDefaultColorSchemeColor()
                )
            }
        }
        // Returning true makes the inflated menu visible.
        return true
    }

    /**
     * The home arrow set up in handleSupportActionBar arrives here as android.R.id.home; every id,
     * known or not, is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
        } else if (id == R.id.shareFile) {
            fireShareIntent()
        } else if (id == R.id.printFile) {
            printFile()
        }
        return true
    }

    /**
     * A null pdfFileName makes the !! throw inside the try, so a print request before the download
     * finishes is only logged.
     */
    private fun printFile() {
        try {
            val manager = getSystemService(Context.PRINT_SERVICE) as PrintManager
            val pdfPrintAdapter = PdfPrintAdapter(pdfFileName!!)
            val documentName = "Document"
            manager.print(
                documentName,
                pdfPrintAdapter,
                PrintAttributes.Builder().build()
            )
        } catch (e: Exception) {
            Log.e(TAG, e)
        }
    }

    private fun fireShareIntent() {
        if (pdfFileName == null) return
        val shareIntent = Intent(Intent.ACTION_SEND)
        val intentChooser = Intent.createChooser(shareIntent, "Share File")
        // Looks up every activity that can take the chooser intent and grants each one read and
        // write access to the downloaded file's URI.
        val resInfoList = packageManager.queryIntentActivities(
            intentChooser,
            PackageManager.MATCH_DEFAULT_ONLY
        )

        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            grantUriPermission(
                packageName,
                Uri.parse(pdfFileName),
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
        }
        val uri = Uri.parse(pdfFileName)
        // A plain file path parses to a Uri whose path is the same string, so File gets the local
        // path back; uri.path!! throws if the parsed value has no path.
        val file = File(uri.path!!)
        fileViewHelper.shareFile(file, "application/pdf")
    }

    override fun onPageError(page: Int, t: Throwable?) {
        Log.e(TAG, "Cannot load page $page")
    }

    /**
     * Once the document is loaded, its table of contents is walked and logged.
     */
    override fun loadComplete(nbPages: Int) {
        val meta = pdfView!!.tableOfContents
        printBookmarksTree(meta, "-")
    }

    override fun onPageChanged(page: Int, pageCount: Int) {
        pageNumber = page
    }

    /**
     * Each nesting level adds one dash to the prefix: a top-level bookmark logs as "- Title, p 3"
     * and its child as "-- Child, p 4". Children are handled depth-first, right after their
     * parent.
     */
    private fun printBookmarksTree(tree: List<PdfDocument.Bookmark>, sep: String) {
        for (b in tree) {
            Log.e(
                TAG, String.format(
                    "%s %s, p %d",
                    sep, b.title, b.pageIdx
                )
            )
            if (b.hasChildren()) {
                printBookmarksTree(b.children, "$sep-")
            }
        }
    }

    /**
     * Only below Android 6.0 (API 23): the status bar is made translucent so the layout draws
     * beneath it. The container is then padded by the status bar height plus the action bar height
     * so content starts below both.
     */
    private fun initAndroid5() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val llfragmentContainer =
                findViewById<LinearLayout>(R.id.llFragmentContainer)
            var statusBarLayoutPadding = SlitteApp.getStatusBarHeight()
            val mTypedValue = TypedValue()
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
            // If the theme has no action bar size, the padding covers only the status bar.
            if (theme.resolveAttribute(android.R.attr.actionBarSize, mTypedValue, true)) {
                statusBarLayoutPadding += TypedValue.complexToDimensionPixelSize(
                    mTypedValue.data,
                    resources.displayMetrics
                )
            }
            llfragmentContainer?.setPadding(0, statusBarLayoutPadding, 0, 0)
        }
    }

    private fun handleSupportActionBar(isDarkMode: Boolean) {
        if (supportActionBar == null) {
            return
        }

        // Outside the chayns app the bar gets the toolbar color and the method returns early, so
        // the back arrow and title handling below never run in that case.
        if (!SlitteApp.isChaynsApp()) {
            supportActionBar
                ?.setBackgroundDrawable(
                    ColorDrawable(
                        ColorManager.getINSTANCE().toolbar
                    )
                )
            return
        } else if (isDarkMode) {
            supportActionBar?.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        this,
                        R.color.custom_bootom_nav_bar_background_dark_mode
                    )
                )
            )
        } else {
            supportActionBar?.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        this,
                        R.color.custom_bootom_nav_bar_background_light_mode
                    )
                )
            )
        }

        val backArrow = ContextCompat.getDrawable(
            this, R.drawable.ic_arrow_back
        )
        val title = SpannableString(
            supportActionBar?.title ?: ""
        )
        if (SlitteApp.isChaynsApp() && !isDarkMode) {
            title.setSpan(
                ForegroundColorSpan(
                    SlitteApp.getDefaultColorSchemeColor()
                ), 0, title.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            setDrawableColor(
                backArrow,
                SlitteApp.getDefaultColorSchemeColor()
            )
        } else if (SlitteApp.isChaynsApp() && isDarkMode) {
            title.setSpan(
                ForegroundColorSpan(
                    Color.WHITE
                ), 0, title.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            setDrawableColor(
                backArrow,
                Color.WHITE
            )
        } else {
            title.setSpan(
                ForegroundColorSpan(
                    ColorManager.getINSTANCE().menuActiveIcon
                ), 0, title.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            if (backArrow != null) {
                backArrow.setColorFilter(
                    ColorManager.getINSTANCE().menuActiveIcon,
                    PorterDuff.Mode.SRC_ATOP
                )
            }
            setDrawableColor(
                backArrow,
                ColorManager.getINSTANCE().menuActiveIcon
            )
        }

        // The size value is in dp because the second argument is true.
        title.setSpan(
            AbsoluteSizeSpan(
                28,
                true
            ), 0, title.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        title.setSpan(
            TypefaceSpan(
                "sans-serif"
            ), 0, title.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        // The tinted arrow becomes the up indicator, and enabling it sends taps to
        // onOptionsItemSelected as android.R.id.home.
        supportActionBar?.setHomeAsUpIndicator(backArrow)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
    }

    /**
     * From Android 10 (API 29) the tint is set as a BlendModeColorFilter, and below that through
     * the older PorterDuff overload; SRC_ATOP keeps the drawable's alpha and replaces its color. A
     * null drawable is left untouched.
     */
    private fun setDrawableColor(
        drawable: Drawable?, color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            drawable?.colorFilter = BlendModeColorFilter(
                color,
                BlendMode.SRC_ATOP
            )
        } else {
            drawable?.setColorFilter(
                color,
                PorterDuff.Mode.SRC_ATOP
            )
        }
    }

    /**
     * Status bar color follows the same three cases as the action bar background, and its text
     * color is then set from the dark-mode flag.
     */
    private fun handleStatusBar(isDarkMode: Boolean) {
        if (SlitteApp.isChaynsApp() && !isDarkMode) {
            SlitteApp.setStatusBarColor(
                this,
                ContextCompat.getColor(
                    this,
                    R.color.custom_bootom_nav_bar_background_light_mode
                )
            )
        } else if (SlitteApp.isChaynsApp() && isDarkMode) {
            SlitteApp.setStatusBarColor(
                this,
                ContextCompat.getColor(
                    this,
                    R.color.custom_bootom_nav_bar_background_dark_mode
                )
            )
        } else {
            SlitteApp.setStatusBarColor(
                this,
                ColorManager.getINSTANCE().toolbar
            )
        }
        SlitteApp.setStatusBarTextColor(
            this,
            isDarkMode
        )
    }

    /**
     * Returns an empty string for a null or malformed URL or one ending in its host; otherwise
     * returns the text before the first of the last '?' or last '#', from after the last '/' before it.
     */
    private fun getFileNameFromURL(url: String?): String {
        if (url == null) {
            return ""
        }
        try {
            val resource = URL(url)
            val host = resource.host
            if (host.isNotEmpty() && url.endsWith(host)) {
                return ""
            }
        } catch (e: MalformedURLException) {
            return ""
        }
        val length = url.length
        val lastQMPos = url.lastIndexOf('?')
        val queryEnd = if (lastQMPos == -1) length else lastQMPos
        val lastHashPos = url.lastIndexOf('#')
        val hashEnd = if (lastHashPos == -1) length else lastHashPos
        // Worked example: for a URL whose path ends in /docs/report.pdf?v=2#p, the '?' comes
        // before the '#', so the name ends at the '?'. The search for '/' starts just before that
        // point, giving "report.pdf". When neither '?' nor '#' occurs, both ends equal the length,
        // and the name runs to the end of the URL.
        val startIndex = url.lastIndexOf('/', Math.min(queryEnd, hashEnd) - 1) + 1
        return url.substring(startIndex, Math.min(queryEnd, hashEnd))
    }
}
