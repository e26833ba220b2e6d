package com.elvavia.taxi.ui.customview
