// Stand-in for the old support library's android.support.v4.app.Fragment, which Glide 3.7.0 names
// in its Glide.with(...) overloads; the app uses androidx, so this is only there for javac and the
// class loader and is never instantiated by the app.
package android.support.v4.app;

public class Fragment {
}
