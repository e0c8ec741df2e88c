package app.resources;

/** The code's TitleResources.x is R.string.x (README: "Resources: how the code's holder names resolve"). */
public abstract class TitleResources extends R.string {
}
