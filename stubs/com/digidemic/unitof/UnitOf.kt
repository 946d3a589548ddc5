// Stand-in for UnitOf (com.digidemic:unitof, not served): the length and mass conversions the app calls.
// Each value is held in a base unit (centimeters, kilograms) and converted with the exact international factors.
package com.digidemic.unitof

class UnitOf {
    class Length {
        private var centimeters = 0.0

        fun fromCentimeters(value: Double) = apply { centimeters = value }
        fun fromFeet(value: Double) = apply { centimeters = value * CM_PER_FOOT }
        fun fromInches(value: Double) = apply { centimeters = value * CM_PER_INCH }

        fun toCentimeters(): Double = centimeters
        fun toFeet(): Double = centimeters / CM_PER_FOOT
        fun toInches(): Double = centimeters / CM_PER_INCH

        private companion object {
            const val CM_PER_INCH = 2.54
            const val CM_PER_FOOT = 12 * CM_PER_INCH
        }
    }

    class Mass {
        private var kilograms = 0.0

        fun fromKilograms(value: Double) = apply { kilograms = value }
        fun fromPounds(value: Double) = apply { kilograms = value * KG_PER_POUND }
        fun fromStones(value: Double) = apply { kilograms = value * KG_PER_STONE }

        fun toKilograms(): Double = kilograms
        fun toPounds(): Double = kilograms / KG_PER_POUND
        fun toStones(): Double = kilograms / KG_PER_STONE

        private companion object {
            const val KG_PER_POUND = 0.45359237
            const val KG_PER_STONE = 14 * KG_PER_POUND
        }
    }
}
