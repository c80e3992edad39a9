package ui2

import androidx.recyclerview.widget.e_2

class ItemAdapter : e_2() {
    init {
        Q(false)
    }
}
