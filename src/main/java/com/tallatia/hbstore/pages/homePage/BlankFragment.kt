package com.tallatia.hbstore.pages.homePage

import androidx.fragment.app.Fragment

/**
 * The page of a Home tab whose navigation type the app does not know: it shows nothing.
 */
class BlankFragment : Fragment()
