// Stand-in for the unidentified content type that render.RenderHelper.render draws: a plain text holder.
package render

class RenderContent(val text: String = "")
