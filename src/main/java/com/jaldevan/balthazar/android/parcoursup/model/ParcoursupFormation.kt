/*
 * Immutable data model for one formation: its school, admission statistics, admission criteria and
 * sponsor details. Most fields are nullable or default to empty lists, so an instance can be built
 * from partial data. The nested enums turn API strings into constants through fromApiValue
 * lookups, which return null for unknown or null input.
 */
package com.jaldevan.balthazar.android.parcoursup.model

/**
 * Only id needs a non-null value. The fields from name through subDegree must be passed but may be
 * null, and every later field has a default.
 */
data class ParcoursupFormation(
    val id:String,
    val name:String?,
    val schoolName:String?,
    val academy:String?,
    val degree:String?,
    val subDegree:String?,
    val offerRate:Float? = null,
    val offerRateShortLabel:String? = null,
    val offerRateLabel:String? = null,
    val schoolOwnership: SchoolOwnerShip? = null,
    val noticeMessage:String? = null,
    val specialtyPairDistributionDegree:String? = null,
    val offerDistributionBySeries:List<AcceptanceValue> = emptyList(),
    val acceptanceSpecialties:AcceptanceData? = null,
    val acceptanceAverageGrades:List<AcceptanceAverageGrade> = emptyList(),
    val admissionCriterias:List<AdmissionCriteria> = emptyList(),
    val degreeOfferRateBySpecialties:AcceptanceData? = null,
    val noDataShortLabel:String? = null,
    val noDataLabel:String? = null,
    val sponsor:SponsorData? = null,
    val gTaCode: Long? = null
){
    /**
     * Because rate defaults to null and matchesMember to false, a value can be built from its name
     * alone.
     */
    data class AcceptanceValue(val name:String, val rate:Float? = null, val matchesMember:Boolean = false)

    /**
     * Unlike the other fields, values and initialDisplayCount have no defaults and must always be
     * supplied.
     */
    data class AcceptanceData(val title:String? = null, val values:List<AcceptanceValue>, val initialDisplayCount:Int)
    
    data class AcceptanceAverageGrade(val studentCount:Int, val min: Float? = null, val max: Float? = null)
    
    data class AdmissionCriteria(
            val title: String? = null, 
            val subtitle: String? = null, 
            val subCriterias: List<SubCriteria> = emptyList()){
        data class SubCriteria(val title:String? = null, val importance: Importance? = null, val evaluatedElements:List<String> = emptyList()){
            enum class Importance(val apiValue:String){
                ESSENTIAL("essential"),
                VERY_IMPORTANT("veryImportant"),
                IMPORTANT("important"),
                COMPLEMENTARY("complementary");
                
                companion object{
                    /**
                     * Scans the constants and compares with ==, so the match is exact and
                     * case-sensitive. For example, "veryImportant" gives VERY_IMPORTANT, while
                     * "VeryImportant" or null gives null.
                     */
                    fun fromApiValue(apiValue:String?):Importance?{
                        for (importance in values()){
                            if (importance.apiValue == apiValue){
                                return importance
                            }
                        }
                        return null
                    }
                }
            }
        }
    }

    data class SponsorData(val baseline:String? = null,
                           val mediaId:String? = null,
                           val sponsorInfoId:String? = null)

    enum class SchoolOwnerShip(val apiValue:String) {
        PUBLIC("public"),
        PRIVATE("private");
        
        companion object{
            /**
             * Uses the same linear scan: "public" returns PUBLIC, and any other string or null
             * returns null.
             */
            fun fromApiValue(apiValue:String?):SchoolOwnerShip?{
                for (schoolOwnership in values()){
                    if (schoolOwnership.apiValue == apiValue){
                        return schoolOwnership
                    }
                }
                return null
            }
        }

    }
    
}
