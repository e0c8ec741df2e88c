package app.resources;

/** The code's StringResources.x is R.string.x (README: "Resources: how the code's holder names resolve"). */
public abstract class StringResources extends R.string {
}
