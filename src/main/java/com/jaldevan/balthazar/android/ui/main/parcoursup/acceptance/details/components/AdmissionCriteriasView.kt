package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

/**
 * Header row for the admission criteria section; it takes no data and shows only a fixed icon and
 * title.
 */
@Composable
fun LazyItemScope.AdmissionCriteriaItem() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 25dp rounded tile centres a 16dp icon, leaving a margin of about 4.5dp on each side.
        Box(
            modifier = Modifier
                .size(25.dp)
                .background(
                    color = AppTheme.colorGrayWhite,
                    shape = RoundedCornerShape(6.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                modifier = Modifier.size(16.dp),
                painter = painterResource(R.drawable.ic_parcousup_acceptance_criterias),
                contentDescription = null,
                tint = Color.Black
            )
        }
        
        Text(
            modifier = Modifier.weight(1f),
            text = stringResource(com.jaldevan.jaldevan.R.string.parcoursup_formation_admissionCriterias_title),
            color = Color.Black,
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp,
            maxLines = 3
        )
    }
}
