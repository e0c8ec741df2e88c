package app.resources;

/** The code's LayoutRes.x is R.layout.x (README: "Resources: how the code's holder names resolve"). */
public abstract class LayoutRes extends R.layout {
}
