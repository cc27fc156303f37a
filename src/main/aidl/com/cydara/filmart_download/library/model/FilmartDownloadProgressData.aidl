package com.cydara.filmart_download.library.model;

parcelable FilmartDownloadProgressData;
