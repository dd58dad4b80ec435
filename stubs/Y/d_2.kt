// Stand-in for the unidentified content type (Y.d_2) that render.RenderHelper.render draws: a plain text holder.
package Y

class d_2(val text: String = "")
