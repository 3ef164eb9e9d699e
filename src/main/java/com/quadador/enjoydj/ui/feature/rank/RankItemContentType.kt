package com.quadador.enjoydj.ui.feature.rank
