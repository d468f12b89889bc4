// Stand-in for androidx.appcompat.app.AppCompatActivity: the FragmentActivity stand-in (framework
// action bar and theme).
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

/**
 * Has no support action bar methods and no AppCompat theme check, unlike the library.
 */
public class AppCompatActivity extends FragmentActivity {
}
