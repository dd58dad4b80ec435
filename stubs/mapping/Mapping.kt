// Stand-in for a library mapping function and its value type (the file only casts to them).
package mapping

interface Mapper

interface MappedValue
