// Stand-in for media3's CueGroup (library type).
package text

class CueSet
