package app.resources;

/** The code's DividerRes.x is R.dimen.x (README: "Resources: how the code's holder names resolve"). */
public abstract class DividerRes extends R.dimen {
}
