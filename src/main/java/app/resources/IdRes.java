package app.resources;

/** The code's IdRes.x is R.id.x (README: "Resources: how the code's holder names resolve"). */
public abstract class IdRes extends R.id {
}
