package ct.uicomponents.dialog.generic

/** The look of a [GenericDialog]: INFO shows the info icon beside its title. */
enum class InfoDialogStyle { INFO }
