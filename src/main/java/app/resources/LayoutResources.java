package app.resources;

/** The code's LayoutResources.x is R.layout.x (README: "Resources: how the code's holder names resolve"). */
public abstract class LayoutResources extends R.layout {
}
