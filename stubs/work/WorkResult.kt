// Stand-in for a library task result (the file only casts to it).
package work

class WorkResult
