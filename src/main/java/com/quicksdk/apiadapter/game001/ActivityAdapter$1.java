package com.quicksdk.apiadapter.game001;
